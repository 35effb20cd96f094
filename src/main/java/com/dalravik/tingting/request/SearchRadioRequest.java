/*
 * Searches stations by keyword one page at a time; keyword, page and size are copied unchanged,
 * and the endpoint path is appended directly to AppUrls.baseUrl.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to search/fm.
 */
public class SearchRadioRequest extends BaseRequest {
	@Expose
	public String keyword;
	@Expose
	public int page;
	@Expose
	public int size;

	public SearchRadioRequest(String keyword, int page, int size) {
		this.keyword = keyword;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "search/fm";
	}
}
