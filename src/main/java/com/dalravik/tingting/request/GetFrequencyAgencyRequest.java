package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/agencies.
 */
public class GetFrequencyAgencyRequest extends BaseRequest {
	@Expose
	public int area_id;

	public GetFrequencyAgencyRequest(int area_id) {
		this.area_id = area_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/agencies";
	}
}
