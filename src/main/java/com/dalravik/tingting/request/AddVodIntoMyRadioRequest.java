package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/add_vod.
 */
public class AddVodIntoMyRadioRequest extends BaseRequest {
	@Expose
	public int vod_id;
	@Expose
	public String user_fm_id;

	public AddVodIntoMyRadioRequest(int vod_id, String user_fm_id) {
		this.vod_id = vod_id;
		this.user_fm_id = user_fm_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/add_vod";
	}
}
