package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to forward/clear.
 */
public class DeleteForwardClearRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "forward/clear";
	}
}
