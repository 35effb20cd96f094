package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Reply whose data holds an int succ.
 */
public class UpDateProgramResponse extends BaseResponse {
	@Expose
	public UpDateProgramResponse$UpDateProgramResult data;

	public UpDateProgramResponse() {
		super();
	}
}
