package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/frequency_detail.
 */
public class RadioFrequencyDetailRequest extends BaseRequest {
	@Expose
	public int fm_id;

	public RadioFrequencyDetailRequest(int fm_id) {
		this.fm_id = fm_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/frequency_detail";
	}
}
