package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to favorite/fm_list.
 */
public class FavoriteMyRadioRequest extends BaseRequest {
	@Expose
	public String ids;

	public FavoriteMyRadioRequest(String ids) {
		this.ids = ids;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "favorite/fm_list";
	}
}
