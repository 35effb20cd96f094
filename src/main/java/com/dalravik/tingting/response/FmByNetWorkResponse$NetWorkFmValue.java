package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

/**
 * Field names are the JSON keys; a renamed field silently stays 0 or null.
 */
public class FmByNetWorkResponse$NetWorkFmValue extends DiscoverReceiver
		implements DiscoverBean {
	@Expose
	public String frequency;
	@Expose
	public int is_collection;
	@Expose
	public String name;
	@Expose
	public int radio_id;
	@Expose
	public String cover_base_url;
	@Expose
	public FmByNetWorkResponse$CurrentProgram fm_current_program;
	@Expose
	public int total_play_times;
	@Expose
	public int week_play_times;
}
