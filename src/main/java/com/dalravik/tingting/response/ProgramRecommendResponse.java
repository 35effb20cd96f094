package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps a single programme object; null if absent.
 */
public class ProgramRecommendResponse extends BaseResponse {
	@Expose
	public ProgramRecommendResponse$ProgramRecommend data;
}
