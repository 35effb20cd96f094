package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/programs_of_day.
 */
public class DetialRadioFrequencyRequest extends BaseRequest {
	@Expose
	public int day;

	public DetialRadioFrequencyRequest(int day) {
		this.day = day;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/programs_of_day";
	}
}
