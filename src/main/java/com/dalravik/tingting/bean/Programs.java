package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A program of a private radio.
 */
public class Programs extends ViewTypeBean {

	@Expose
	public int fm_programme_id;
	@Expose
	public String programme_name;
	@Expose
	public String cover_url;
	@Expose
	public int acl;
	@Expose
	public int audio_num;
	@Expose
	public int play_times;
	@Expose
	public int audio_change_time;
	@Expose
	public boolean is_favo;

	public int getPlay_times() {
		return play_times;
	}

	public void setIs_favo(boolean is_favo) {
		this.is_favo = is_favo;
	}
}
