package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps a total count and a page of FM programs.
 */
public class GetUserFmProgramListResponse extends BaseResponse {
	@Expose
	public GetUserFmProgramListResponse$UserFmProgramInfo data;
}
