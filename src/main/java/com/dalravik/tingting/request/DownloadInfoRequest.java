package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to download/audio_info: the addresses to
 * download the audios vod_ids (joined by commas) of album_id from.
 */
public class DownloadInfoRequest extends BaseRequest {
	@Expose
	public int album_id;
	@Expose
	public String vod_ids;

	public DownloadInfoRequest(int album_id, String vod_ids) {
		this.album_id = album_id;
		this.vod_ids = vod_ids;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "download/audio_info";
	}
}
