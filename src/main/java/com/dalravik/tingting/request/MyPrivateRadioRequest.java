package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/detail.
 */
public class MyPrivateRadioRequest extends BaseRequest {
	@Expose
	public int user_fm_id;

	public MyPrivateRadioRequest(int user_fm_id) {
		this.user_fm_id = user_fm_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/detail";
	}
}
