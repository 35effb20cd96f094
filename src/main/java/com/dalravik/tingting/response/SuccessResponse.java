package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Generic reply whose data carries a succ string.
 */
public class SuccessResponse extends BaseResponse {

	@Expose
	public SuccessResponse$SuccessInfo data;

	public SuccessResponse() {
		super();
	}
}
