/*
 * Asks for suggestions for a keyword of the given type; it carries no paging fields, only the two
 * strings as passed.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to search/suggest.
 */
public class SearchBySuggestWordRequest extends BaseRequest {
	@Expose
	public String type;
	@Expose
	public String keyword;

	public SearchBySuggestWordRequest(String type, String keyword) {
		this.type = type;
		this.keyword = keyword;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "search/suggest";
	}
}
