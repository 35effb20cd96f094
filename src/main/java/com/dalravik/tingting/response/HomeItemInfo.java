/*
 * Holds one home feed item as a flat record whose fields span several kinds of entry, including
 * hosts, albums, radio programs and belonging-album links. Which fields a reply fills is left to
 * the data: unfilled ints stay 0, and unfilled references stay null. toString prints only the
 * first few descriptive fields, and ShowTime pairs st and et strings.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeItemInfo {
	@Expose
	public int id;
	@Expose
	public String img;
	@Expose
	public int playtimes;
	@Expose
	public long published_time;
	@Expose
	public int duration;
	@Expose
	public int album_id;
	@Expose
	public int album_type;
	@Expose
	public String title;
	@Expose
	public String type;
	@Expose
	public String recommendation;
	@Expose
	public String name;
	@Expose
	public long last_time;
	@Expose
	public int anchor_id;
	@Expose
	public int fans_num;
	@Expose
	public int user_id;
	@Expose
	public String face_url;
	@Expose
	public String playlist_id;
	@Expose
	public String kt_live_url;
	@Expose
	public String top_label_name;
	@Expose
	public int is_subscribe;
	@Expose
	public int is_showing;
	
	/**
	 * show_times is null unless the JSON supplies the key, because this field has no initial list.
	 */
	@Expose
	public ArrayList<ShowTime> show_times;
	
	@Expose
	public int fm_id;
	@Expose
	public String fm_name;
	@Expose
	public String program;
	@Expose
	public int vod_num;
	
	@Expose
	public int belong_album_id;
	@Expose
	public int belong_album_type;
	@Expose
	public int belong_program_id;
	@Expose
	public String belong_title;
	
	
	/**
	 * playing is typed Object, so Gson stores whatever generic map, list, string, number or
	 * boolean it builds for the JSON value, and callers must inspect or cast it.
	 */
	@Expose
	public Object playing;
	@Expose
	public int program_id;
	@Expose
	public int is_fav;
	
	@Override
	public String toString() {
		return " id=" + id + " img=" + img + " playtimes=" + playtimes
				+ " published_time=" + published_time + " duration="
				+ duration + " title=" + title + " type=" + type
				+ " recommendation=" + recommendation;
	}

	public static class ShowTime {

		@Expose
		public String st;
		@Expose
		public String et;
		
	}

}
