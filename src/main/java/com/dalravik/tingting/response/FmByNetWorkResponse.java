/*
 * Models a paged reply of stations, labelled by page_name, with each station's current program.
 * Gson fills data, then each NetWorkFmValue in fm_list, then its CurrentProgram.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class FmByNetWorkResponse extends BaseResponse {
	@Expose
	public NetWorkFmOption data;

	/**
	 * Separate from FmByAreaResponse.CurrentProgram: this one keeps anchors as Strings, not
	 * Integers, so the two cannot be swapped.
	 */
	public static class CurrentProgram {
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

	public static class NetWorkFmOption {
		@Expose
		public ArrayList<NetWorkFmValue> fm_list;
		@Expose
		public String page_name;
		@Expose
		public int total_page;
		@Expose
		public int page;
		@Expose
		public int total_records;
		/**
		 * limit, page and total_page come back from the reply as given; this class does not check
		 * them against each other.
		 */
		@Expose
		public int limit;
	}

	public static class NetWorkFmValue extends DiscoverReceiver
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
	}
}
