package com.dalravik.tingting.request;

/**
 * Common type of the requests of the older server interface. A plain instance is a request
 * without parameters; subclasses add theirs as fields marked with @Expose, which HttpClient2
 * sends as the request's JSON body.
 */
public class BaseRequest {

	/**
	 * The address of the older server interface that this kind of request goes to; null for a
	 * plain request, whose task names the address itself.
	 */
	public String getUrl() {
		return null;
	}
}
