/*
 * A paged query: GsonPostTask posts type, page and size as a JSON object keyed by those names to
 * getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/collection_list.
 */
public class CollectionRadioResultRequest extends BaseRequest {
	@Expose
	public int type;
	@Expose
	public int page;
	/**
	 * size is sent as given; no default or bound is applied here.
	 */
	@Expose
	public int size;

	public CollectionRadioResultRequest(int type, int page, int size) {
		this.type = type;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/collection_list";
	}
}
