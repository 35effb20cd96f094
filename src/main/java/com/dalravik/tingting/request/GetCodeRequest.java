package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/get_code.
 */
public class GetCodeRequest extends BaseRequest {
	@Expose
	public String mobile;
	@Expose
	public int type;

	public GetCodeRequest(String mobile, int type) {
		this.mobile = mobile;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/get_code";
	}
}
