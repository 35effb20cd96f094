package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class HomeCityFmResponse extends BaseResponse {
	@Expose
	public HomeCityFmResponse$HomeCityFmInfo data;
}
