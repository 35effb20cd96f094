package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to anchor/areas.
 */
public class GetAreaByAnchorRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "anchor/areas";
	}
}
