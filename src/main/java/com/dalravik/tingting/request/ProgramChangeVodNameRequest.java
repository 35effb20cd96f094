/*
 * Renames one audio of a programme: programme_id and vod_id pick the item and name carries the new
 * title; the constructor stores all three unchecked, so a null name stays null.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/programme_vod_name.
 */
public class ProgramChangeVodNameRequest extends BaseRequest {
	@Expose
	public int programme_id;
	@Expose
	public int vod_id;
	@Expose
	public String name;

	public ProgramChangeVodNameRequest(int programme_id, int vod_id, String name) {
		this.programme_id = programme_id;
		this.vod_id = vod_id;
		this.name = name;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/programme_vod_name";
	}
}
