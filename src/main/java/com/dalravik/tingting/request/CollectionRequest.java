/*
 * Same body shape as the fm/collection_list request, type, page and size, but its getUrl() points
 * at a different path.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to favorite/list.
 */
public class CollectionRequest extends BaseRequest {
	@Expose
	public int type;
	@Expose
	public int page;
	@Expose
	public int size;

	public CollectionRequest(int type, int page, int size) {
		this.type = type;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		// baseUrl gets the path with no separator added.
		return AppUrls.baseUrl + "favorite/list";
	}
}
