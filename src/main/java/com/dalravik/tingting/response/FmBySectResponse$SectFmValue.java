package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

/**
 * Extends DiscoverReceiver and implements DiscoverBean like the other list entries.
 */
public class FmBySectResponse$SectFmValue extends DiscoverReceiver implements
		DiscoverBean {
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
	public FmBySectResponse$FmCurrentProgram fm_current_program;
	@Expose
	public int total_play_times;
	@Expose
	public int week_play_times;

}
