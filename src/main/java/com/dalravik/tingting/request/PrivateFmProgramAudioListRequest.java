/*
 * Like the userfm/audio_list request but keyed by programme_id: programme_id, page and vod_ids
 * become the JSON body GsonPostTask posts to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/programme_audio_list.
 */
public class PrivateFmProgramAudioListRequest extends BaseRequest {
	@Expose
	public int programme_id;
	@Expose
	public int page;
	/**
	 * Sent as one JSON string, not an array.
	 */
	@Expose
	public String vod_ids;

	public PrivateFmProgramAudioListRequest(int programme_id, int page, String vod_ids) {
		this.programme_id = programme_id;
		this.page = page;
		this.vod_ids = vod_ids;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/programme_audio_list";
	}
}
