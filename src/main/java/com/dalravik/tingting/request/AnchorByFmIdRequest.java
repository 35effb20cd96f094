/*
 * Carries a station id with page and size, each marked with Gson's @Expose, and addresses
 * AppUrls.baseUrl plus a fixed path.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to anchor/by_fm.
 */
public class AnchorByFmIdRequest extends BaseRequest {
	@Expose
	public int fm_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public AnchorByFmIdRequest(int fm_id, int page, int size) {
		this.fm_id = fm_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "anchor/by_fm";
	}
}
