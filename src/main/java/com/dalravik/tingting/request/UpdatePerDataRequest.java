package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/update_info: the signed-in user's new
 * nickname, signature and, when it changed, avatar (its address relative to the server).
 */
public class UpdatePerDataRequest extends BaseRequest {
	@Expose
	public String nickname;
	@Expose
	public String sign;
	@Expose
	public String face_url;

	public UpdatePerDataRequest(String nickname, String sign, String face_url) {
		this.nickname = nickname;
		this.sign = sign;
		this.face_url = face_url;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/update_info";
	}
}
