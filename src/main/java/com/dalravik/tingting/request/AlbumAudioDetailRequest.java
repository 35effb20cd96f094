package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to album/detail.
 */
public class AlbumAudioDetailRequest extends BaseRequest {
	@Expose
	public int album_id;

	public AlbumAudioDetailRequest(int album_id) {
		this.album_id = album_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "album/detail";
	}
}
