package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to fm/area_list.
 */
public class AddRadioAreaRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "fm/area_list";
	}
}
