package com.dalravik.tingting.http;

/**
 * The server answered, but with an error code or without the data asked for.
 */
public class HttpResultException extends Exception {

	private final int code;

	public HttpResultException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
