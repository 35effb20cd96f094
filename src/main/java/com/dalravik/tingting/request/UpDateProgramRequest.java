/*
 * Sends the edited settings of one private-radio programme, picked by programme_id: name, intro,
 * type, style ids, cover and acl. The constructor stores them unchanged, and style_ids is a single
 * string formatted by the caller.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/programme_update.
 */
public class UpDateProgramRequest extends BaseRequest {
	@Expose
	public int programme_id;
	@Expose
	public String name;
	@Expose
	public String intro;
	@Expose
	public int type_id;
	@Expose
	public String style_ids;
	@Expose
	public String cover_url;
	@Expose
	public int acl;

	public UpDateProgramRequest(int programme_id, String name, String intro, int type_id, String style_ids, String cover_url, int acl) {
		this.programme_id = programme_id;
		this.name = name;
		this.intro = intro;
		this.type_id = type_id;
		this.style_ids = style_ids;
		this.cover_url = cover_url;
		this.acl = acl;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/programme_update";
	}
}
