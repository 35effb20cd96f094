/*
 * user_fm_id, page and size, keyed by these names, form the JSON body GsonPostTask posts to
 * getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/vod_list.
 */
public class MyPrivateRadioVodListRequest extends BaseRequest {
	@Expose
	public int user_fm_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public MyPrivateRadioVodListRequest(int user_fm_id, int page, int size) {
		this.user_fm_id = user_fm_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		// baseUrl supplies any trailing slash; none is added here.
		return AppUrls.baseUrl + "userfm/vod_list";
	}
}
