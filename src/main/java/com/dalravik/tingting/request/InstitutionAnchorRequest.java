/*
 * A paged query keyed by radio_id: its three @Expose fields become the JSON body GsonPostTask
 * posts to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to institution/anchors.
 */
public class InstitutionAnchorRequest extends BaseRequest {
	@Expose
	public int radio_id;
	@Expose
	public int page;
	/**
	 * size, like page, goes out as given, unbounded here.
	 */
	@Expose
	public int size;

	public InstitutionAnchorRequest(int radio_id, int page, int size) {
		this.radio_id = radio_id;
		this.page = page;
		this.size = size;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "institution/anchors";
	}
}
