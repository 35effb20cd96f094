package com.dalravik.tingting.response;

/**
 * Common type of the replies of the older server interface. Each subclass names the fields of one
 * reply, marked with @Expose, which HttpClient2 fills from the reply's JSON.
 */
public class BaseResponse {
}
