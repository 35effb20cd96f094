package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Carries page_name; paging ints read 0 when their keys are missing.
 */
public class FmByNetWorkResponse$NetWorkFmOption {
	@Expose
	public ArrayList<FmByNetWorkResponse$NetWorkFmValue> fm_list;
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
