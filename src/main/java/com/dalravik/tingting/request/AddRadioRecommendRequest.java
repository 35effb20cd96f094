package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/recommend.
 */
public class AddRadioRecommendRequest extends BaseRequest {
	@Expose
	public int page;
	@Expose
	public int size;

	public AddRadioRecommendRequest(int page, int size) {
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/recommend";
	}
}
