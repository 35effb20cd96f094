/*
 * Models a live radio reply. data describes one station and its fm_program_list schedule. Each
 * PlayLiveList program nests its anchors and a PlayLiveProgramInfo with the vod audio details.
 * available_dates_list holds ProgramDate entries, and ad_area reuses
 * PlayVodResponse.AdvertPointInfo, so live and vod replies share that shape.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AnchorsList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PlayLiveResponse extends BaseResponse {
	@Expose
	public PlayLiveResponse.PlayLiveInfo data;

	public class PlayLiveInfo {  

		@Expose
		public String fm_name;
		@Expose
		public String fm_cover_base_url;
		@Expose
		public String frequency;
		@Expose
		public int play_times;
		@Expose
		public ArrayList<ProgramDate> available_dates_list;
		@Expose
		public String radio_name;
		@Expose
		public int is_favorite;
		@Expose
		public int fm_id;
		@Expose
		public String source_name;
		@Expose
		public int live_status;
		@Expose
		public String kt_live_url;
		@Expose
		public ArrayList<PlayLiveList> fm_program_list;
		
	}

	public class PlayLiveList { 

		@Expose
		public int dislike;
		@Expose
		public int program_id; 
		@Expose
		public String cover_base_url;
		@Expose
		public String program_name;
		@Expose
		public int is_current_program;
		@Expose
		public String start_time;
		@Expose
		public String end_time;
		/**
		 * is_subscribe is a boolean, unlike int flags such as is_current_program, so Gson expects
		 * a JSON boolean for this key.
		 */
		@Expose
		public boolean is_subscribe;
		@Expose
		public int album_id;
		@Expose
		public int album_type;
		@Expose
		public ArrayList<AnchorsList> anchors_info_list;
		@Expose
		public PlayLiveProgramInfo fm_program_vod_info;
		
	}

	public class PlayLiveProgramInfo {

		@Expose
		public String play_hls;
		@Expose
		public int duration;
		@Expose
		public String play_url;
		@Expose
		public int vod_id;
		@Expose
		public String audio_name;
		@Expose
		public ArrayList<PlayVodResponse.AdvertPointInfo> ad_area;
		
	}

	/**
	 * ProgramDate is static, so it can be built without an enclosing PlayLiveResponse, unlike the
	 * other nested classes here.
	 */
	public static class ProgramDate {

		@Expose
		public String date;
		@Expose
		public String title;
		
	}

}
