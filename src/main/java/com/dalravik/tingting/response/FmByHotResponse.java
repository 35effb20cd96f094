/*
 * Models a paged reply of stations for one area, with the area name, page counters, and each
 * station's current program. Stations extend DiscoverReceiver and implement DiscoverBean, like the
 * other station replies.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import java.util.ArrayList;

public class FmByHotResponse extends BaseResponse {
	@Expose
	public AreaHotFmOption data;

	public static class AreaFmHot extends DiscoverReceiver implements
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
		 * Uses this file's own program type, which is not interchangeable with the same-shaped
		 * program classes in the other replies.
		 */
		@Expose
		public FmAreaHotCurrentProgram fm_current_program;
		@Expose
		public int total_play_times;
		@Expose
		public int week_play_times;
	}

	public static class AreaHotFmOption {
		@Expose
		public ArrayList<AreaFmHot> fm_list;
		@Expose
		public String area_name;
		/**
		 * If a key is missing from the JSON, Gson leaves int counters at 0 and object fields null,
		 * so check data and fm_list before reading them.
		 */
		@Expose
		public int total_page;
		@Expose
		public int page;
		@Expose
		public int total_records;
		@Expose
		public int limit;
	}

	public static class FmAreaHotCurrentProgram {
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
}
