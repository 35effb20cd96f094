package com.dalravik.tingting.http;

/**
 * The server could not be reached or did not answer with a reply.
 */
public class HttpTransferException extends Exception {

	public HttpTransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
