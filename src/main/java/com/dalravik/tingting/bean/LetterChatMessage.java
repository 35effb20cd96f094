/*
 * Holds one private letter's fields for Gson and for the local store, through plain getters and
 * setters. Nothing is checked or derived, so a letter's values are only as valid as what the
 * parser or the setters put in.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A private letter. _id is its row in the local store, sendflag its sending state
 * (0 sent, -2 pending).
 */
public class LetterChatMessage {

	@Expose
	private int _id;
	@Expose
	private int message_id;
	@Expose
	private int message_type;
	@Expose
	private int send_userid;
	/**
	 * Stored as an int, so the time it holds must fit in 32 bits.
	 */
	@Expose
	private int send_time;
	@Expose
	private int sendflag;
	@Expose
	private String audio_text;
	@Expose
	private String audio_full_url;
	@Expose
	private int duration;

	public void set_id(int _id) {
		this._id = _id;
	}

	public int get_id() {
		return _id;
	}

	public int getMessage_id() {
		return message_id;
	}

	public int getMessage_type() {
		return message_type;
	}

	public int getSend_userid() {
		return send_userid;
	}

	public int getSend_time() {
		return send_time;
	}

	public int getSendflag() {
		return sendflag;
	}

	public String getAudio_text() {
		return audio_text;
	}

	public String getAudio_full_url() {
		return audio_full_url;
	}

	public int getDuration() {
		return duration;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public void setSend_userid(int send_userid) {
		this.send_userid = send_userid;
	}

	public void setSend_time(int send_time) {
		this.send_time = send_time;
	}

	public void setSendflag(int sendflag) {
		this.sendflag = sendflag;
	}

	public void setAudio_text(String audio_text) {
		this.audio_text = audio_text;
	}

	public void setAudio_full_url(String audio_full_url) {
		this.audio_full_url = audio_full_url;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
