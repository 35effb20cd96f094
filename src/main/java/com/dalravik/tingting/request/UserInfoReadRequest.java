package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/info.
 */
public class UserInfoReadRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int type;

	public UserInfoReadRequest(int userid, int type) {
		this.userid = userid;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/info";
	}
}
