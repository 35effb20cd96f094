package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to subscribe/recommend.
 */
public class SubscribeRecommendRequest extends BaseRequest {
	@Expose
	public int page;

	public SubscribeRecommendRequest(int page) {
		this.page = page;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "subscribe/recommend";
	}
}
