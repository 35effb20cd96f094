package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data pairs program_info with user_info; null if absent.
 */
public class ProgramDetailResponse extends BaseResponse {
	@Expose
	public ProgramDetailResponse$ProgramDetailInfo data;
}
