/*
 * Unlike most of these paged requests, type here is a String; GsonPostTask posts type, page and
 * size as JSON to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to boke/invitational.
 */
public class InvitationalRequest extends BaseRequest {
	/**
	 * Omitted from the body when null.
	 */
	@Expose
	public String type;
	@Expose
	public int page;
	@Expose
	public int size;

	public InvitationalRequest(String type, int page, int size) {
		this.type = type;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "boke/invitational";
	}
}
