// Stand-in for the httpframework library (com.httpframework): why a request failed.
package com.httpframework;

public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
