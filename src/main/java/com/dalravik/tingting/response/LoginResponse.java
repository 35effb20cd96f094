package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.UserInfo;
import com.google.gson.annotations.Expose;

/**
 * Reply of the older server to a sign-in or sign-up (by phone, QQ or Weibo): the user, with the
 * session key the app uses from then on.
 */
public class LoginResponse extends BaseResponse {
	@Expose
	public UserInfo data;
}
