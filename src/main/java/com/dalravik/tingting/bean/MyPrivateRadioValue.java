/*
 * Holds a private radio as Gson fills it from the exposed fields, and lets list code handle it as
 * a DiscoverBean. Getters and setters cover only some fields; the rest are public and are read or
 * written directly.
 */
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
	/**
	 * audio_num and programme_num are kept apart. By the class note, audio_num would fit a radio
	 * with fm_type 0 and programme_num any other type, but no code here picks between them.
	 */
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
	/** Whether the viewing user has collected this radio. */
	@Expose
	public boolean is_favo;

	public int getUser_fm_id() {
		return user_fm_id;
	}

	public String getLatest_audio_name() {
		return latest_audio_name;
	}

	public String getFirst_programme_name() {
		return first_programme_name;
	}

	public int getFm_type() {
		return fm_type;
	}

	public void setFm_type(int fm_type) {
		this.fm_type = fm_type;
	}

	public int getProgramme_num() {
		return programme_num;
	}

	public void setProgramme_num(int programme_num) {
		this.programme_num = programme_num;
	}

	public void setAudio_num(int audio_num) {
		this.audio_num = audio_num;
	}

	public void setFm_name(String fm_name) {
		this.fm_name = fm_name;
	}

	public void setCover_base_url(String cover_base_url) {
		this.cover_base_url = cover_base_url;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public void setLatest_audio_name(String latest_audio_name) {
		this.latest_audio_name = latest_audio_name;
	}

	public void setFirst_programme_name(String first_programme_name) {
		this.first_programme_name = first_programme_name;
	}
}
