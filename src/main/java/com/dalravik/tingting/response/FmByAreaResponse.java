/*
 * Models a paged reply that groups radio stations by area, with Gson filling the fields from JSON.
 * data holds the page counters and a list of area groups. Each group holds its own station list,
 * and each station holds the program now on air. Stations extend DiscoverReceiver and implement
 * DiscoverBean, so they can go to any code that takes those types.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class FmByAreaResponse extends BaseResponse{
	@Expose
	public FmByAreaValue data;

	public static class CurrentProgram {
		@Expose
		public String st;
		@Expose
		public int program_id;
		@Expose
		public String et;
		@Expose
		public String program_name;
		/**
		 * Anchors are Integer values here, while the hot, language, network and sect replies use
		 * String lists for the same key.
		 */
		@Expose
		public ArrayList<Integer> anchors_list;
	}

	public static class FmByAreaFirstItem {
		@Expose
		public ArrayList<FmByAreaSecondItem> fm_list;
		@Expose
		public String area_name;
		@Expose
		public int area_id;
	}

	public static class FmByAreaSecondItem extends DiscoverReceiver
			implements DiscoverBean {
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
		@Expose
		public CurrentProgram fm_current_program;
		@Expose
		public int total_play_times;
		@Expose
		public int week_play_times;
		@Expose
		public int sortkey;
		/**
		 * titleName and titleId are set on each station rather than on its area group, so every
		 * station carries its own copy of them.
		 */
		@Expose
		public String titleName;
		@Expose
		public int titleId;

	}

	public static class FmByAreaValue {
		@Expose
		public ArrayList<FmByAreaFirstItem> fm_list;
		@Expose
		public String area_name;
		@Expose
		public int total_page;
		@Expose
		public int page;
		@Expose
		public int total_records;
		@Expose
		public int limit;
	}
}
