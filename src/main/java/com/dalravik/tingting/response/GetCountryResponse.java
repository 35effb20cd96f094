package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Response for the country list; Gson leaves data null when the reply has no data object.
 */
public class GetCountryResponse extends BaseResponse {

	@Expose
	public GetCountryResponse$GetCountryResult data;
}
