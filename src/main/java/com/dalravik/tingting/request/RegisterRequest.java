/*
 * Carries a sign-up: phone number, nickname, password, a code and an int gender. The constructor
 * copies each argument without trimming or validation, so any format check must happen before the
 * request is built.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/register.
 */
public class RegisterRequest extends BaseRequest {
	@Expose
	public String mobile;
	@Expose
	public String nickname;
	@Expose
	public String password;
	@Expose
	public String code;
	@Expose
	public int gender;

	public RegisterRequest(String mobile, String nickname, String password, String code, int gender) {
		this.mobile = mobile;
		this.nickname = nickname;
		this.password = password;
		this.code = code;
		this.gender = gender;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/register";
	}
}
