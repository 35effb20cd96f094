package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to program/user_list.
 */
public class ProgramListRequest extends BaseRequest {
	@Expose
	public int userid;

	public ProgramListRequest(int userid) {
		this.userid = userid;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "program/user_list";
	}
}
