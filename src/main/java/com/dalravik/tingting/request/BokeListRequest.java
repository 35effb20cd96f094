package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to boke/user_list.
 */
public class BokeListRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int page;

	public BokeListRequest(int userid, int page) {
		this.userid = userid;
		this.page = page;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "boke/user_list";
	}
}
