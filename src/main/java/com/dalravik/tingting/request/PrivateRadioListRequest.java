/*
 * Asks for one page of a user's private radios; userid, page and size are copied as given, with no
 * check on their range or sign.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/user_list.
 */
public class PrivateRadioListRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int page;
	@Expose
	public int size;

	public PrivateRadioListRequest(int userid, int page, int size) {
		this.userid = userid;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/user_list";
	}
}
