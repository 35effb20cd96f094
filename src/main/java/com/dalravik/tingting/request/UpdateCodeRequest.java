/*
 * Carries a password reset: a code, phone number, password and an int type. All four are stored as
 * passed, with no check that the password or code is non-empty.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/reset_password.
 */
public class UpdateCodeRequest extends BaseRequest {
	@Expose
	public String code;
	@Expose
	public String mobile;
	@Expose
	public String password;
	@Expose
	public int type;

	public UpdateCodeRequest(String code, String mobile, String password, int type) {
		this.code = code;
		this.mobile = mobile;
		this.password = password;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/reset_password";
	}
}
