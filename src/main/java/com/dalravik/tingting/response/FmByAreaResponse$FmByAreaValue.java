package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Top of data: fm_list is grouped by area, two levels deep, not a flat list.
 */
public class FmByAreaResponse$FmByAreaValue {
	@Expose
	public ArrayList<FmByAreaResponse$FmByAreaFirstItem> fm_list;
	@Expose
	public String area_name;
	@Expose
	public int total_page;
	@Expose
	public int page;
	@Expose
	public int total_records;
	@Expose
	public int limit;
}
