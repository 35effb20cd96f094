/*
 * programme_id, page and size are serialized by GsonPostTask as a JSON object keyed by those names
 * and posted to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/programme_vod_list.
 */
public class PrivateFmVodRequest extends BaseRequest {
	@Expose
	public int programme_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public PrivateFmVodRequest(int programme_id, int page, int size) {
		this.programme_id = programme_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		// Joined to baseUrl with no slash added.
		return AppUrls.baseUrl + "userfm/programme_vod_list";
	}
}
