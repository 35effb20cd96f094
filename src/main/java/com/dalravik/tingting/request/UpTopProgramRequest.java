package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/programme_top.
 */
public class UpTopProgramRequest extends BaseRequest {
	@Expose
	public int programme_id;

	public UpTopProgramRequest(int programme_id) {
		this.programme_id = programme_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/programme_top";
	}
}
