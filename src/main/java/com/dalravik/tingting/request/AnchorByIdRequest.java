/*
 * Carries an anchor_id with page and size, each marked with Gson's @Expose, and addresses
 * AppUrls.baseUrl plus a fixed path.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to anchor/by_id.
 */
public class AnchorByIdRequest extends BaseRequest {
	@Expose
	public int anchor_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public AnchorByIdRequest(int anchor_id, int page, int size) {
		this.anchor_id = anchor_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "anchor/by_id";
	}
}
