package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Live program entry with the same boolean flags as HomeCityFmProgramInfo but without
 * recommendation and update_vod_time.
 */
public class HomeCityFmResponse$HomeCityFmLiveInfo{
	final HomeCityFmResponse owner;
	public HomeCityFmResponse$HomeCityFmLiveInfo(HomeCityFmResponse owner) {
		this.owner = owner;
	}
	@Expose
	public int fm_id;
	@Expose
	public String fm_name;
	@Expose
	public int program_id;
	@Expose
	public String program_name;
	@Expose
	public String cover_base_url;
	@Expose
	public String frequency;
	@Expose
	public int total_play_times;
	@Expose
	public boolean is_subscribe;
	@Expose
	public boolean is_favorite;
	@Expose
	public int album_id;
}
