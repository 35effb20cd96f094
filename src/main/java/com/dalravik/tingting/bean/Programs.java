/*
 * A private radio's program, filled by Gson from the exposed fields. It inherits viewtype from
 * ViewTypeBean, so a list with mixed rows can place it. Only some fields have accessors; the rest
 * are public.
 */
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

	public void setProgramme_name(String programme_name) {
		this.programme_name = programme_name;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public int getAcl() {
		return acl;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public int getAudio_num() {
		return audio_num;
	}

	public void setAudio_num(int audio_num) {
		this.audio_num = audio_num;
	}
}
