package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Uses fm_content_class_name instead of a name key; missing paging ints read 0.
 */
public class FmBySectResponse$SectFmOption {
	@Expose
	public ArrayList<FmBySectResponse$SectFmValue> fm_list;
	@Expose
	public int total_page;
	@Expose
	public int page;
	@Expose
	public String fm_content_class_name;
	@Expose
	public int total_records;
	@Expose
	public int limit;
}
