package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/message_acl.
 */
public class AttetionPersonRequest extends BaseRequest {
	@Expose
	public int type;

	public AttetionPersonRequest(int type) {
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/message_acl";
	}
}
