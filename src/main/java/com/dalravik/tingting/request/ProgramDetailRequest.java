package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to program/detail.
 */
public class ProgramDetailRequest extends BaseRequest {
	@Expose
	public int program_id;

	public ProgramDetailRequest(int program_id) {
		this.program_id = program_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "program/detail";
	}
}
