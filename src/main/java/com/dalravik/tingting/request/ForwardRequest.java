package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to forward/add.
 */
public class ForwardRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "forward/add";
	}
}
