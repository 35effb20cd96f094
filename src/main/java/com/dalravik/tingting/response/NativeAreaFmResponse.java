/*
 * Models a paged list of stations for one area. data holds fm_list beside area_name and the paging
 * counters, and each NativeAreaFm nests its current program as NativeAreaFmCurrentProgram. Because
 * entries extend DiscoverReceiver and implement DiscoverBean, they fit wherever those types are
 * expected.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class NativeAreaFmResponse extends BaseResponse {

	@Expose
	public NativeAreaFmOption data;

	public class NativeAreaFm extends DiscoverReceiver  implements DiscoverBean{

		@Expose
		public String cover_base_url;
		@Expose
		public String frequency;
		@Expose
		public int week_play_times;
		@Expose
		public int is_collection;
		@Expose
		public String name;
		@Expose
		public NativeAreaFmCurrentProgram fm_current_program;
		@Expose
		public int total_play_times;
		@Expose
		public int radio_id;

	}

	public class NativeAreaFmCurrentProgram {

		@Expose
		public String st;
		@Expose
		public String et;
		@Expose
		public int program_id;
		@Expose
		public String program_name;
		/**
		 * Here anchors_list is a list of strings, while HomeHostResponse.PlayInfo reads the same
		 * key as an int array.
		 */
		@Expose
		public ArrayList<String> anchors_list;
		
	}

	public class NativeAreaFmOption {

		@Expose
		public ArrayList<NativeAreaFm> fm_list;
		@Expose
		public int limit;
		@Expose
		public String area_name;
		@Expose
		public int total_page;
		@Expose
		public int page;
		@Expose
		public int total_records;

	}
}
