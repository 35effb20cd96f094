/*
 * userid, page and size become the JSON body that GsonPostTask posts to getUrl(), keyed by those
 * names.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to user/follow_list.
 */
public class ForwardAddFollwersRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int page;
	@Expose
	public int size;

	/**
	 * Arguments are stored as given, unchecked.
	 */
	public ForwardAddFollwersRequest(int userid, int page, int size) {
		this.userid = userid;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "user/follow_list";
	}
}
