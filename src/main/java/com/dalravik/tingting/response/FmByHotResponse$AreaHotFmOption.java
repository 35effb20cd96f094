package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Paging values are kept as sent; missing ones read 0.
 */
public class FmByHotResponse$AreaHotFmOption {
	@Expose
	public ArrayList<FmByHotResponse$AreaFmHot> fm_list;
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
