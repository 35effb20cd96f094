package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Reply whose data holds an int succ.
 */
public class UpTopProgramResponse extends BaseResponse {

	@Expose
	public UpTopProgramResponse$UpTopProgram data;

	public UpTopProgramResponse() {
		super();
	}
}
