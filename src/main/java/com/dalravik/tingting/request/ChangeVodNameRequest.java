/*
 * GsonPostTask serializes user_fm_id, vod_id and name as JSON keyed by these names and posts it to
 * getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/vod_name.
 */
public class ChangeVodNameRequest extends BaseRequest {
	@Expose
	public int user_fm_id;
	@Expose
	public int vod_id;
	/**
	 * A null name is left out of the body, as Gson skips nulls unless told otherwise.
	 */
	@Expose
	public String name;

	public ChangeVodNameRequest(int user_fm_id, int vod_id, String name) {
		this.user_fm_id = user_fm_id;
		this.vod_id = vod_id;
		this.name = name;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/vod_name";
	}
}
