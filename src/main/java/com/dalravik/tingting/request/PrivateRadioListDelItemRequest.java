package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/delete.
 */
public class PrivateRadioListDelItemRequest extends BaseRequest {
	@Expose
	public int user_fm_id;

	public PrivateRadioListDelItemRequest(int user_fm_id) {
		this.user_fm_id = user_fm_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/delete";
	}
}
