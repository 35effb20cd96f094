package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A private radio of a user. fm_type 0 is a radio of audios, else of programs.
 */
public class MyPrivateRadioValue implements DiscoverBean {

	@Expose
	public int user_fm_id;
	@Expose
	public String fm_name;
	@Expose
	public int fm_type;
	@Expose
	public int acl;
	@Expose
	public int verify_status;
	@Expose
	public String cover;
	@Expose
	public String cover_base_url;
	@Expose
	public int audio_num;
	@Expose
	public int programme_num;
	@Expose
	public int total_play_times;
	@Expose
	public String latest_audio_name;
	@Expose
	public String first_programme_name;

	public int getUser_fm_id() {
		return user_fm_id;
	}

	public String getLatest_audio_name() {
		return latest_audio_name;
	}

	public String getFirst_programme_name() {
		return first_programme_name;
	}
}
