package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Carries page_name instead of area_name; keys must match the reply exactly.
 */
public class FmByLanguagesResponse$LanguagesFmOption {
	@Expose
	public ArrayList<FmByLanguagesResponse$LanguagesFmValue> fm_list;
	@Expose
	public String page_name;
	@Expose
	public int total_page;
	@Expose
	public int page;
	@Expose
	public int total_records;
	@Expose
	public int limit;
}
