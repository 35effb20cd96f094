/*
 * Asks for one page of keyword search results; type is a free string chosen by the caller, and
 * keyword, page and size are stored without trimming or range checks.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to search/by_keyword.
 */
public class SearchByKeyWordRequest extends BaseRequest {
	@Expose
	public String keyword;
	@Expose
	public int page;
	@Expose
	public int size;
	@Expose
	public String type;

	public SearchByKeyWordRequest(String keyword, int page, int size, String type) {
		this.keyword = keyword;
		this.page = page;
		this.size = size;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "search/by_keyword";
	}
}
