package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to search/hot_words.
 */
public class HotWordsRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "search/hot_words";
	}
}
