package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to institution/detail.
 */
public class InstitutionFrequencyRequest extends BaseRequest {
	@Expose
	public int radio_id;

	public InstitutionFrequencyRequest(int radio_id) {
		this.radio_id = radio_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "institution/detail";
	}
}
