/*
 * Models a paged reply of stations, labelled by page_name instead of an area name, with the
 * program now on air for each station. Gson fills the three nested types, which nest as data, then
 * station, then program.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class FmByLanguagesResponse extends BaseResponse {
	@Expose
	public LanguagesFmOption data;

	/**
	 * Has the same name and shape as FmByHotResponse.FmAreaHotCurrentProgram but is a separate
	 * type, so an instance of one cannot be assigned to the other.
	 */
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

	public static class LanguagesFmOption {
		@Expose
		public ArrayList<LanguagesFmValue> fm_list;
		@Expose
		public String page_name;
		@Expose
		public int total_page;
		@Expose
		public int page;
		@Expose
		public int total_records;
		@Expose
		public int limit;
	}

	public static class LanguagesFmValue extends DiscoverReceiver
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
		/**
		 * Null when the reply has no fm_current_program key.
		 */
		@Expose
		public FmAreaHotCurrentProgram fm_current_program;
		@Expose
		public int total_play_times;
		@Expose
		public int week_play_times;
	}
}
