package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * A reply of the older server interface whose data is of type T: code 0 means success, msg tells
 * why not.
 */
public class ResponseEntity<T> extends BaseResponse {
	@Expose
	private int code;
	@Expose
	private String msg;
	@Expose
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
