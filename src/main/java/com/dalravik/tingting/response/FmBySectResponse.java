/*
 * Models a paged reply of stations for one content class, with each station's program now on air.
 * Stations extend DiscoverReceiver and implement DiscoverBean, so they can go to code that takes
 * those types.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class FmBySectResponse extends BaseResponse {
	@Expose
	public SectFmOption data;

	public static class FmCurrentProgram {
		@Expose
		public String st;
		@Expose
		public int program_id;
		@Expose
		public String et;
		@Expose
		public String program_name;
		@Expose
		public ArrayList<String> anchors_list;
	}

	public static class SectFmOption {
		@Expose
		public ArrayList<SectFmValue> fm_list;
		@Expose
		public int total_page;
		@Expose
		public int page;
		/**
		 * This reply carries its label in fm_content_class_name, where the other station replies
		 * use area_name or page_name.
		 */
		@Expose
		public String fm_content_class_name;
		@Expose
		public int total_records;
		@Expose
		public int limit;
	}

	public static class SectFmValue extends DiscoverReceiver implements
			DiscoverBean {
		@Expose
		public String frequency;
		@Expose
		public int is_collection;
		@Expose
		public String name;
		@Expose
		public int radio_id;
		@Expose
		public String cover_base_url;
		/**
		 * Null when the reply has no fm_current_program key.
		 */
		@Expose
		public FmCurrentProgram fm_current_program;
		@Expose
		public int total_play_times;
		@Expose
		public int week_play_times;

	}
}
