package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to program/conditions.
 */
public class GetConditionsResquest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "program/conditions";
	}
}
