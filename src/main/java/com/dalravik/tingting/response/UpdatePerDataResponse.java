package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Reply whose data carries an int succ.
 */
public class UpdatePerDataResponse extends BaseResponse {

	@Expose
	public UpdatePerDataResponse$UpdatePerDataInfo data;

	public UpdatePerDataResponse() {
		super();
	}

}
