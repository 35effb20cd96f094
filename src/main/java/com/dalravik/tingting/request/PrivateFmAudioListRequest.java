/*
 * GsonPostTask posts user_fm_id, vod_ids and page as JSON to getUrl(); vod_ids is a single string,
 * not a JSON array.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/audio_list.
 */
public class PrivateFmAudioListRequest extends BaseRequest {
	@Expose
	public int user_fm_id;
	/**
	 * A null vod_ids is dropped from the body by Gson.
	 */
	@Expose
	public String vod_ids;
	@Expose
	public int page;

	public PrivateFmAudioListRequest(int user_fm_id, String vod_ids, int page) {
		this.user_fm_id = user_fm_id;
		this.vod_ids = vod_ids;
		this.page = page;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/audio_list";
	}
}
