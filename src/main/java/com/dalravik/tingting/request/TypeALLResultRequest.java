/*
 * Asks for one page of albums in a category without any tag; category_id, page and size are stored
 * unchanged, unlike TypeResultRequest, which can also carry a tag_id.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to album/by_category.
 */
public class TypeALLResultRequest extends BaseRequest {
	@Expose
	public int category_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public TypeALLResultRequest(int category_id, int page, int size) {
		this.category_id = category_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "album/by_category";
	}
}
