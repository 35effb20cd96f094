package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Response for the language list; data is null if the reply omits it.
 */
public class GetLanguageResponse extends BaseResponse {

	@Expose
	public GetLanguageResponse$GetLanguageResult data;
}
