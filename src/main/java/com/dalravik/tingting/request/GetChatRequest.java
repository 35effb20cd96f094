package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to letter/list.
 */
public class GetChatRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "letter/list";
	}
}
