package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Response whose data carries one page of frequencies plus a total count.
 */
public class GetFrequencyAgencyResponse extends BaseResponse {

	@Expose
	public GetFrequencyAgencyResponse$FrequencyAgency data;
}
