/*
 * A private-radio favourite held as a Serializable value. It records which radio it is and a
 * user's id and nickname, the radio's type and visibility flags, its audio and programme counts,
 * its cover and its total plays. Each field has a getter and a setter, and Gson fills the @Expose
 * fields from JSON.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * A private radio kept among the favorites. fm_type 1 is a radio of programs; acl 1
 * marks a radio that is not public.
 */
public class FavoritePrivateRadioItem implements Serializable {

	/**
	 * Fixed so a serialized copy still reads back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private int user_fm_id;
	@Expose
	private int userid;
	@Expose
	private String fm_name;
	@Expose
	private String nickname;
	/**
	 * Only 1, a radio of programmes, has a meaning given to it. Any other value is stored as read
	 * and not checked.
	 */
	@Expose
	private int fm_type;
	/**
	 * Compared against 1 for a radio that is not public. Nothing here limits it to 0 or 1.
	 */
	@Expose
	private int acl;
	/**
	 * audio_num and programme_num are separate counts from separate JSON keys, and neither is
	 * derived from the other.
	 */
	@Expose
	private int audio_num;
	@Expose
	private int programme_num;
	@Expose
	private String cover_url;
	/**
	 * An int, so counts above 2,147,483,647 cannot be held.
	 */
	@Expose
	private int total_play_times;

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

	public int getFm_type() {
		return fm_type;
	}

	public int getAcl() {
		return acl;
	}

	public int getAudio_num() {
		return audio_num;
	}

	public int getProgramme_num() {
		return programme_num;
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getTotal_play_times() {
		return total_play_times;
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

	public void setFm_type(int fm_type) {
		this.fm_type = fm_type;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public void setAudio_num(int audio_num) {
		this.audio_num = audio_num;
	}

	public void setProgramme_num(int programme_num) {
		this.programme_num = programme_num;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setTotal_play_times(int total_play_times) {
		this.total_play_times = total_play_times;
	}
}
