/*
 * Asks for one page of stations of one broadcaster, picked by guangbo_id; the three ints are
 * copied as passed, and size sets how many entries a page holds.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/by_guangbo.
 */
public class TheCentralFmRequest extends BaseRequest {
	@Expose
	public int guangbo_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public TheCentralFmRequest(int guangbo_id, int page, int size) {
		this.guangbo_id = guangbo_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/by_guangbo";
	}
}
