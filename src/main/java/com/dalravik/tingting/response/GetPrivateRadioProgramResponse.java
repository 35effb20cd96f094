package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Response wrapping one page of programs for a private radio.
 */
public class GetPrivateRadioProgramResponse extends BaseResponse {

	@Expose
	public GetPrivateRadioProgramResponse$ProgramWithPrivateRadio data;
}
