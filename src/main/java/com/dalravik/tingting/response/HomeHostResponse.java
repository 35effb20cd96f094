/*
 * Models the reply for a host listing. It extends BaseResponse and adds a data field that wraps a
 * list of HomeHostInfo entries. Each entry may nest a PlayInfo describing what it is playing. Gson
 * fills these public fields by name, so each field name has to match its JSON key exactly.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeHostResponse extends BaseResponse {
	@Expose
	public HomeHostResponse.HomeHPInfo data;

	public static class HomeHPInfo {
		@Expose
		public ArrayList<HomeHostInfo> list;
	}

	public static class HomeHostInfo {
		@Expose
		public int id;
		@Expose
		public int playtimes;
		@Expose
		public long last_time;

		@Expose
		public int anchor_id;
		@Expose
		public int fans_num;
		@Expose
		public String name;
		@Expose
		public String title;
		@Expose
		public String recommendation;
		@Expose
		public String face_url;
		@Expose
		public String img;
		@Expose
		public String fm_name;
		@Expose
		public int user_id;
		@Expose
		public String type;
		@Expose
		public String program;
		/**
		 * playing stays null when the JSON omits it, so readers must check it before using its
		 * fields.
		 */
		@Expose
		public PlayInfo playing;
	}

	public static class PlayInfo {
		@Expose
		public int album_id;
		@Expose
		public int album_type;
		@Expose
		public int fm_id;
		@Expose
		public String fm_name;
		@Expose
		public String program_name;
		@Expose
		public int program_id;
		@Expose
		public String st;
		@Expose
		public String et;
		@Expose
		public int[] anchors_list;
		/**
		 * next_program_info reuses PlayInfo itself, so one program's data can chain to the next
		 * program's data in the same shape.
		 */
		@Expose
		public HomeHostResponse.PlayInfo next_program_info;
	}
}
