package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to album/user_list.
 */
public class AlbumListRequest extends BaseRequest {
	@Expose
	public int userid;
	@Expose
	public int page;

	public AlbumListRequest(int userid, int page) {
		this.userid = userid;
		this.page = page;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "album/user_list";
	}
}
