/*
 * Sends the edited settings of one private radio, picked by user_fm_id: name, type, cover, acl,
 * intro and style ids. The constructor takes all seven at once, so a caller changing one setting
 * still supplies every other value.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/update.
 */
public class UpdateUserFmRequest extends BaseRequest {
	@Expose
	public int user_fm_id;
	@Expose
	public String name;
	@Expose
	public int type_id;
	@Expose
	public String cover_url;
	@Expose
	public int acl;
	@Expose
	public String intro;
	@Expose
	public String style_ids;

	public UpdateUserFmRequest(int user_fm_id, String name, int type_id, String cover_url, int acl, String intro, String style_ids) {
		this.user_fm_id = user_fm_id;
		this.name = name;
		this.type_id = type_id;
		this.cover_url = cover_url;
		this.acl = acl;
		this.intro = intro;
		this.style_ids = style_ids;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/update";
	}
}
