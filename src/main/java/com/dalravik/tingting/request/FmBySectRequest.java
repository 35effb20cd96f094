/*
 * Same fields as the by_language request, tag_id, page and size, posted by GsonPostTask as JSON to
 * another address.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/by_sect.
 */
public class FmBySectRequest extends BaseRequest {
	@Expose
	public int tag_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public FmBySectRequest(int tag_id, int page, int size) {
		this.tag_id = tag_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		// Built on each call from the current value of baseUrl.
		return AppUrls.baseUrl + "fm/by_sect";
	}
}
