/*
 * A favourite programme of a private radio held as a Serializable value. Besides the programme's
 * own id, name, visibility, audio count, plays and cover, it carries the radio's id and name and a
 * user's id and nickname. Each field has a getter and a setter, and Gson fills the @Expose fields
 * from JSON.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * A program of a private radio kept among the favorites; acl 1 marks one that is not
 * public.
 */
public class FavoritePrivateRadioProgramItem implements Serializable {

	/**
	 * Fixed so serialized copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private int fm_programme_id;
	@Expose
	private String programme_name;
	/**
	 * user_fm_id, userid, fm_name and nickname use the same field names as
	 * FavoritePrivateRadioItem, so Gson reads them from the same JSON keys in both classes.
	 */
	@Expose
	private int user_fm_id;
	@Expose
	private int userid;
	@Expose
	private String fm_name;
	@Expose
	private String nickname;
	/**
	 * Compared against 1 for a programme that is not public. Any other value is kept as read.
	 */
	@Expose
	private int acl;
	@Expose
	private int audio_num;
	/**
	 * This is play_times, where the radio item has total_play_times. Each class reads only its own
	 * JSON key and leaves the other at 0.
	 */
	@Expose
	private int play_times;
	@Expose
	private String cover_url;

	public int getFm_programme_id() {
		return fm_programme_id;
	}

	public String getProgramme_name() {
		return programme_name;
	}

	public int getUser_fm_id() {
		return user_fm_id;
	}

	public int getUserid() {
		return userid;
	}

	public String getFm_name() {
		return fm_name;
	}

	public String getNickname() {
		return nickname;
	}

	public int getAcl() {
		return acl;
	}

	public int getAudio_num() {
		return audio_num;
	}

	public int getPlay_times() {
		return play_times;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setFm_programme_id(int fm_programme_id) {
		this.fm_programme_id = fm_programme_id;
	}

	public void setProgramme_name(String programme_name) {
		this.programme_name = programme_name;
	}

	public void setUser_fm_id(int user_fm_id) {
		this.user_fm_id = user_fm_id;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setFm_name(String fm_name) {
		this.fm_name = fm_name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public void setAudio_num(int audio_num) {
		this.audio_num = audio_num;
	}

	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
}
