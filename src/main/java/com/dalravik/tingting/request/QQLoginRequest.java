package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/qq_login.
 */
public class QQLoginRequest extends BaseRequest {
	@Expose
	public String access_token;

	public QQLoginRequest(String access_token) {
		this.access_token = access_token;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/qq_login";
	}
}
