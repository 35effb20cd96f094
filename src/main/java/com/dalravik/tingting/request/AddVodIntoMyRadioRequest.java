/*
 * Carries one user_fm_id and a vod_ids text, both marked with Gson's @Expose, and addresses
 * AppUrls.baseUrl plus a fixed path.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/add_vod.
 */
public class AddVodIntoMyRadioRequest extends BaseRequest {
	@Expose
	public int user_fm_id;
	/**
	 * The value is passed through as one string, and this class neither joins nor checks ids.
	 */
	@Expose
	public String vod_ids;

	public AddVodIntoMyRadioRequest(int user_fm_id, String vod_ids) {
		this.user_fm_id = user_fm_id;
		this.vod_ids = vod_ids;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/add_vod";
	}
}
