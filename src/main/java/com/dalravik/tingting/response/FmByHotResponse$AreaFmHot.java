package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

/**
 * A flat list entry; missing numeric keys leave 0 and missing strings leave null.
 */
public class FmByHotResponse$AreaFmHot extends DiscoverReceiver implements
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
	public FmByHotResponse$FmAreaHotCurrentProgram fm_current_program;
	@Expose
	public int total_play_times;
	@Expose
	public int week_play_times;
}
