/*
 * Carries an album id with page, size and order, all marked with Gson's @Expose, and addresses
 * AppUrls.baseUrl plus a fixed path.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to album/audio_list.
 */
public class AlbumAudioListRequest extends BaseRequest {
	@Expose
	public int album_id;
	@Expose
	public int page;
	@Expose
	public int size;
	@Expose
	public int order;

	/**
	 * This constructor leaves order at 0, the int default.
	 */
	public AlbumAudioListRequest(int album_id, int page, int size) {
		this.album_id = album_id;
		this.page = page;
		this.size = size;
	}

	/**
	 * Here order comes before size. For example, (7, 1, 2, 20) gives page 1, order 2 and size 20,
	 * so swapping the two arguments changes the paging.
	 */
	public AlbumAudioListRequest(int album_id, int page, int order, int size) {
		this.album_id = album_id;
		this.page = page;
		this.order = order;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "album/audio_list";
	}
}
