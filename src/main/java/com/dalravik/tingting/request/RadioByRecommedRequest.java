/*
 * Asks for the stations under one recommendation, together with area and language ids; the three
 * ints are stored exactly as the caller passes them, with no defaults or checks.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/by_recommend.
 */
public class RadioByRecommedRequest extends BaseRequest {
	@Expose
	public int area_id;
	@Expose
	public int recommend_id;
	@Expose
	public int lang_id;

	public RadioByRecommedRequest(int area_id, int recommend_id, int lang_id) {
		this.area_id = area_id;
		this.recommend_id = recommend_id;
		this.lang_id = lang_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/by_recommend";
	}
}
