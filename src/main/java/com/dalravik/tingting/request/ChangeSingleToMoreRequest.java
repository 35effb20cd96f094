package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/to_programmes.
 */
public class ChangeSingleToMoreRequest extends BaseRequest {
	@Expose
	public int user_fm_id;

	public ChangeSingleToMoreRequest(int user_fm_id) {
		this.user_fm_id = user_fm_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/to_programmes";
	}
}
