// Stand-in for the httpframework library (com.httpframework): one request parameter.
package com.httpframework;

public class RequestParameter {

	private final String name;
	private final String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
