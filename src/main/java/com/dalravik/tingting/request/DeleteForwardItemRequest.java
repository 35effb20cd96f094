package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to forward/delete.
 */
public class DeleteForwardItemRequest extends BaseRequest {
	@Expose
	public long id;

	public DeleteForwardItemRequest(long id) {
		this.id = id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "forward/delete";
	}
}
