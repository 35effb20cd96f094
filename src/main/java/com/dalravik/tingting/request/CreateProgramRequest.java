/*
 * GsonPostTask posts user_fm_id and name as JSON, keyed by field name, to the address getUrl()
 * builds.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/programme_add.
 */
public class CreateProgramRequest extends BaseRequest {
	@Expose
	public int user_fm_id;
	/**
	 * Gson omits a null name from the body.
	 */
	@Expose
	public String name;

	public CreateProgramRequest(int user_fm_id, String name) {
		this.user_fm_id = user_fm_id;
		this.name = name;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "userfm/programme_add";
	}
}
