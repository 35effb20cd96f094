/*
 * mobile, password and user_type go into the JSON body that GsonPostTask posts to getUrl(), keys
 * named as the fields.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/phone_login.
 */
public class PhoneLoginRequest extends BaseRequest {
	@Expose
	public String mobile;
	/**
	 * Sent exactly as held here; nothing in this class transforms it.
	 */
	@Expose
	public String password;
	@Expose
	public int user_type;

	public PhoneLoginRequest(String mobile, String password, int user_type) {
		this.mobile = mobile;
		this.password = password;
		this.user_type = user_type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/phone_login";
	}
}
