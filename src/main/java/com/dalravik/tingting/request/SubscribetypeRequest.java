package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to subscribe/types.
 */
public class SubscribetypeRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "subscribe/types";
	}
}
