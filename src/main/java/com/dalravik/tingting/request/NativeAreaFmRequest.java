/*
 * A paged query by area_id, with page and size; GsonPostTask posts the three as JSON keyed by
 * field name to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/by_native_area.
 */
public class NativeAreaFmRequest extends BaseRequest {
	@Expose
	public int area_id;
	@Expose
	public int page;
	@Expose
	public int size;

	/**
	 * Stores the arguments unchecked.
	 */
	public NativeAreaFmRequest(int area_id, int page, int size) {
		this.area_id = area_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/by_native_area";
	}
}
