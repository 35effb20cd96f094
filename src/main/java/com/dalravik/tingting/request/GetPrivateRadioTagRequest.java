package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to userfm/tags.
 */
public class GetPrivateRadioTagRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/tags";
	}
}
