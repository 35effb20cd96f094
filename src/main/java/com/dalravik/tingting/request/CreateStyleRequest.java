package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/style_add.
 */
public class CreateStyleRequest extends BaseRequest {
	@Expose
	public String name;

	public CreateStyleRequest(String name) {
		this.name = name;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/style_add";
	}
}
