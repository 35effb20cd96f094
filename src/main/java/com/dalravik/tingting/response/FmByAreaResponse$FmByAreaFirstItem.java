package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Middle level: one area with its own nested fm_list of entries.
 */
public class FmByAreaResponse$FmByAreaFirstItem {
	@Expose
	public ArrayList<FmByAreaResponse$FmByAreaSecondItem> fm_list;
	@Expose
	public String area_name;
	@Expose
	public int area_id;
}
