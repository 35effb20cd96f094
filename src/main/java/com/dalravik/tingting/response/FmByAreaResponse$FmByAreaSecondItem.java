package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

/**
 * Field names are the JSON keys, so renaming one leaves it at 0 or null.
 */
public class FmByAreaResponse$FmByAreaSecondItem extends DiscoverReceiver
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
	public FmByAreaResponse$CurrentProgram fm_current_program;
	@Expose
	public int total_play_times;
	@Expose
	public int week_play_times;
	@Expose
	public int sortkey;
	/**
	 * titleName and titleId are exposed as well, so Gson reads and writes them too.
	 */
	@Expose
	public String titleName;
	@Expose
	public int titleId;

}
