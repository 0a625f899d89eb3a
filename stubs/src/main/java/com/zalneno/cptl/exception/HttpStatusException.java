package com.zalneno.cptl.exception;

/**
 * Stand-in for the outside service framework: the dispatcher answers with this HTTP status.
 */
public class HttpStatusException extends RuntimeException {
	private final int status;

	public HttpStatusException(int status, String message) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}
}
