package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to fm/languages.
 */
public class GetLanguageRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/languages";
	}
}
