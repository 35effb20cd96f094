/*
 * GsonPostTask posts these three @Expose fields, keyed by name, as the JSON body to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/check_code.
 */
public class CheckIfCodeRequest extends BaseRequest {
	@Expose
	public String code;
	@Expose
	public String mobile;
	@Expose
	public int type;

	public CheckIfCodeRequest(String code, String mobile, int type) {
		this.code = code;
		this.mobile = mobile;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/check_code";
	}
}
