package com.zalneno.frame;

/**
 * Stand-in for the outside service framework: the answer of a remote service.
 */
public class Response {
	private final Object responseData;

	public Response(Object responseData) {
		this.responseData = responseData;
	}

	public Object getResponseData() {
		return this.responseData;
	}
}
