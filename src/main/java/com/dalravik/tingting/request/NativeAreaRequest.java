package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to fm/native_areas.
 */
public class NativeAreaRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/native_areas";
	}
}
