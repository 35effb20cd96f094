/*
 * Carries the fields for creating a private radio: the constructor copies its eight arguments into
 * the @Expose fields unchanged, and getUrl appends the endpoint path to AppUrls.baseUrl.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to userfm/add.
 */
public class PrivateRadioAddRadioRequest extends BaseRequest {
	@Expose
	public String name;
	@Expose
	public int content_class_id;
	@Expose
	public String cover_url;
	@Expose
	public int acl;
	@Expose
	public String intro;
	@Expose
	public String tags;
	@Expose
	public String contents;
	@Expose
	public int fm_type;

	public PrivateRadioAddRadioRequest(String name, int content_class_id, String cover_url, int acl, String intro, String tags, String contents, int fm_type) {
		this.name = name;
		this.content_class_id = content_class_id;
		this.cover_url = cover_url;
		this.acl = acl;
		this.intro = intro;
		this.tags = tags;
		this.contents = contents;
		this.fm_type = fm_type;
	}

	@Override
	public String getUrl() {
		// No separator is inserted here, so AppUrls.baseUrl must already end with the path
		// separator for the address to be well formed.
		return AppUrls.baseUrl + "userfm/add";
	}
}
