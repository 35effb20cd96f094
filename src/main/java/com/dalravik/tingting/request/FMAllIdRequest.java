package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to favorite/fm_ids.
 */
public class FMAllIdRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "favorite/fm_ids";
	}
}
