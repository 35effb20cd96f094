/*
 * userid, page and size are the body keys; GsonPostTask serializes them with Gson and posts the
 * result to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to forward/user_list.
 */
public class GetUserForwardListRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int page;
	@Expose
	public int size;

	public GetUserForwardListRequest(int userid, int page, int size) {
		this.userid = userid;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		// The path is joined to baseUrl without an added slash.
		return AppUrls.baseUrl + "forward/user_list";
	}
}
