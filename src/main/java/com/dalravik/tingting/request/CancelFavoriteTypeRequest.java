package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to favorite/cancel_type.
 */
public class CancelFavoriteTypeRequest extends BaseRequest {
	@Expose
	public int type;

	public CancelFavoriteTypeRequest(int type) {
		this.type = type;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "favorite/cancel_type";
	}
}
