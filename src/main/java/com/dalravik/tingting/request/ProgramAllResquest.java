/*
 * Holds six query values for program/all: class, area and language ids, a day string, an hour and
 * a direction string. The constructor stores them verbatim, so both strings keep whatever format
 * the caller passes, including null.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to program/all.
 */
public class ProgramAllResquest extends BaseRequest {
	@Expose
	public int program_class_id;
	@Expose
	public int area_id;
	@Expose
	public String day;
	@Expose
	public int program_lang_id;
	@Expose
	public int hour;
	@Expose
	public String direction;

	public ProgramAllResquest(int program_class_id, int area_id, String day, int program_lang_id, int hour, String direction) {
		this.program_class_id = program_class_id;
		this.area_id = area_id;
		this.day = day;
		this.program_lang_id = program_lang_id;
		this.hour = hour;
		this.direction = direction;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "program/all";
	}
}
