/*
 * Asks for one page of a special topic's entries, chosen by special_id and an int type; the four
 * values are copied as given, with no validation.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to special/detail.
 */
public class SpecialTopicsRequest extends BaseRequest {
	@Expose
	public int special_id;
	@Expose
	public int type;
	@Expose
	public int page;
	@Expose
	public int size;

	public SpecialTopicsRequest(int special_id, int type, int page, int size) {
		this.special_id = special_id;
		this.type = type;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "special/detail";
	}
}
