/*
 * Carries one spoken comment as Gson reads it under its JSON key names. Every field has a getter,
 * but type_obj_id, reply_nickname and duration have no setter, so they keep the values read. The
 * other fields, such as the like and dislike counts, can be overwritten afterwards.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A spoken comment: its text, audio and author, and its likes (digg) and dislikes (egg).
 */
public class CommentSpeechInfo {

	@Expose
	private int speech_id;
	@Expose
	private int type_obj_id;
	@Expose
	private int userid;
	@Expose
	private String nickname;
	@Expose
	private String face;
	/**
	 * Only a getter exists, and Gson leaves the field null when the JSON has no such key.
	 */
	@Expose
	private String reply_nickname;
	@Expose
	private String audio_text;
	@Expose
	private String audio_url;
	/**
	 * With no setter, duration stays as read from JSON, or 0 if the key is missing.
	 */
	@Expose
	private int duration;
	@Expose
	private int ctime;
	/**
	 * setDigg and setEgg replace these counts outright. They accept any int, with no check against
	 * the values read.
	 */
	@Expose
	private int digg;
	@Expose
	private int egg;

	public int getSpeech_id() {
		return speech_id;
	}

	public int getType_obj_id() {
		return type_obj_id;
	}

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFace() {
		return face;
	}

	public String getReply_nickname() {
		return reply_nickname;
	}

	public String getAudio_text() {
		return audio_text;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public int getDuration() {
		return duration;
	}

	public int getCtime() {
		return ctime;
	}

	public int getDigg() {
		return digg;
	}

	public int getEgg() {
		return egg;
	}

	public void setSpeech_id(int speech_id) {
		this.speech_id = speech_id;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setAudio_text(String audio_text) {
		this.audio_text = audio_text;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public void setDigg(int digg) {
		this.digg = digg;
	}

	public void setEgg(int egg) {
		this.egg = egg;
	}
}
