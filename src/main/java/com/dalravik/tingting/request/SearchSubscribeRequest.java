/*
 * Searches subscribable items by keyword, one page of size results at a time, optionally with a
 * type string.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to search/subscribe.
 */
public class SearchSubscribeRequest extends BaseRequest {
	@Expose
	public String keyword;
	@Expose
	public int page;
	@Expose
	public int size;
	@Expose
	public String type;

	/**
	 * type is not assigned here, so it stays null; only the four-argument form sets it.
	 */
	public SearchSubscribeRequest(String keyword, int page, int size) {
		this.keyword = keyword;
		this.page = page;
		this.size = size;
	}

	public SearchSubscribeRequest(String keyword, int page, int size, String type) {
		this.keyword = keyword;
		this.page = page;
		this.size = size;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "search/subscribe";
	}
}
