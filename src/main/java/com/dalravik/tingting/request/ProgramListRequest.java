/*
 * Asks for one page of a user's programmes; unlike the radio list it carries no size, only userid
 * and page, both copied as given.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to program/user_list.
 */
public class ProgramListRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int page;

	public ProgramListRequest(int userid, int page) {
		this.userid = userid;
		this.page = page;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "program/user_list";
	}
}
