/*
 * Asks for one page of private-radio results selected by an int type and fm_id; all four ints are
 * copied as given, so the caller chooses the page numbering and page size.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/by_type.
 */
public class PrivateRadioResultRequest extends BaseRequest {
	@Expose
	public int type;
	@Expose
	public int fm_id;
	@Expose
	public int page;
	@Expose
	public int size;

	public PrivateRadioResultRequest(int type, int fm_id, int page, int size) {
		this.type = type;
		this.fm_id = fm_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/by_type";
	}
}
