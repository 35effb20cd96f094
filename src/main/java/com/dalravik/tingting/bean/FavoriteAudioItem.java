/*
 * An audio favourite held as a Serializable value, with a getter and a setter for each field. Gson
 * fills its @Expose fields from JSON.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * An audio kept among the favorites; duration in seconds.
 */
public class FavoriteAudioItem implements Serializable {

	/**
	 * Fixed so serialized copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private int vod_id;
	/**
	 * audio_name and title are read from two separate JSON keys and kept apart.
	 */
	@Expose
	private String audio_name;
	@Expose
	private String title;
	@Expose
	private String cover_url;
	@Expose
	private String play_url;
	/**
	 * Whole seconds, so 125 stands for 2 minutes 5 seconds when a screen shows it as minutes and
	 * seconds.
	 */
	@Expose
	private int duration;
	@Expose
	private int play_times;

	public int getVod_id() {
		return vod_id;
	}

	public String getAudio_name() {
		return audio_name;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getPlay_url() {
		return play_url;
	}

	public int getDuration() {
		return duration;
	}

	public int getPlay_times() {
		return play_times;
	}

	public void setVod_id(int vod_id) {
		this.vod_id = vod_id;
	}

	public void setAudio_name(String audio_name) {
		this.audio_name = audio_name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}
}
