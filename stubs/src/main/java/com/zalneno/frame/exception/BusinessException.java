package com.zalneno.frame.exception;

/**
 * Stand-in for the outside service framework: a failed service call with its error code.
 */
public class BusinessException extends RuntimeException {
	private final String code;

	public BusinessException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}
