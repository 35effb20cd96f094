package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A program of a day's schedule: st and et are its start and end ("HH:mm"); the list groups rows
 * by sortkey (the hour) and, where is_leaf is 0, by sortareakey (the area, area_name). A program
 * that is over plays back as its album's audio (album_type, album_id, vod_id).
 */
public class Program implements DiscoverBean {
	@Expose
	public int program_id;
	@Expose
	public String program_name;
	@Expose
	public String fm_name;
	@Expose
	public String cover;
	@Expose
	public String st;
	@Expose
	public String et;
	@Expose
	public int program_total_play_times;
	@Expose
	public int album_type;
	@Expose
	public int album_id;
	@Expose
	public int vod_id;
	public String area_name;
	public int is_leaf;
	public int sortkey;
	public int sortareakey;
	public int timeNum;
}
