package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps the city FM program list, and is null when the reply omits it.
 */
public class HomeCityFmProgramResponse extends BaseResponse {
	@Expose
	public HomeCityFmProgramResponse$HomeCityFmProInfo data;
}
