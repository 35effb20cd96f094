/*
 * Asks for one page of albums in a category, optionally restricted by a tag id that is held as a
 * string.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to album/by_tag.
 */
public class TypeResultRequest extends BaseRequest {
	@Expose
	public int category_id;
	@Expose
	public String tag_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public TypeResultRequest(int category_id, String tag_id, int page, int size) {
		this.category_id = category_id;
		this.tag_id = tag_id;
		this.page = page;
		this.size = size;
	}

	/**
	 * tag_id is not assigned here, so it stays null; only the four-argument form sets a tag.
	 */
	public TypeResultRequest(int category_id, int page, int size) {
		this.category_id = category_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "album/by_tag";
	}
}
