package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/sina_login.
 */
public class SinaWeiBoRequest extends BaseRequest {
	@Expose
	public String access_token;

	public SinaWeiBoRequest(String access_token) {
		this.access_token = access_token;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/sina_login";
	}
}
