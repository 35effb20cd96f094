/*
 * Carries an area id with page and size for a paged query, each marked with Gson's @Expose. Its
 * address is AppUrls.baseUrl with a fixed path appended.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to anchor/by_area.
 */
public class AnchorByAreaIdRequest extends BaseRequest {
	@Expose
	public int area_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public AnchorByAreaIdRequest(int area_id, int page, int size) {
		this.area_id = area_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "anchor/by_area";
	}
}
