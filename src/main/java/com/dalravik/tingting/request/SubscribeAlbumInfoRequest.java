/*
 * Asks for one page of an album's audios; album_id, page and size are stored unchanged, with no
 * check that page or size is positive.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to subscribe/album_audios.
 */
public class SubscribeAlbumInfoRequest extends BaseRequest {
	@Expose
	public int album_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public SubscribeAlbumInfoRequest(int album_id, int page, int size) {
		this.album_id = album_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "subscribe/album_audios";
	}
}
