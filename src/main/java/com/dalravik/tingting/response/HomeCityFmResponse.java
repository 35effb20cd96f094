/*
 * Carries the city radio home reply. It gathers three lists under one data object: programme ids
 * as strings, programme entries reused from HomeCityFmProgramResponse, and the programmes
 * currently on air.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class HomeCityFmResponse extends BaseResponse {
	@Expose
	public HomeCityFmInfo data;

	public static class HomeCityFmInfo {

		final HomeCityFmResponse owner;

		public HomeCityFmInfo(HomeCityFmResponse owner) {
			this.owner = owner;
		}

		@Expose
		public ArrayList<String> vod_program_id_list;
		/**
		 * Shares its element type with HomeCityFmProgramResponse, so both replies parse programme
		 * entries the same way.
		 */
		@Expose
		public ArrayList<HomeCityFmProgramResponse.HomeCityFmProgramInfo> program_info_list;
		@Expose
		public ArrayList<HomeCityFmLiveInfo> current_programs;
	}

	/**
	 * Holds the same fields as HomeCityFmProgramInfo except recommendation and update_vod_time.
	 */
	public static class HomeCityFmLiveInfo{
		final HomeCityFmResponse owner;
		public HomeCityFmLiveInfo(HomeCityFmResponse owner) {
			this.owner = owner;
		}
		@Expose
		public int fm_id;
		@Expose
		public String fm_name;
		@Expose
		public int program_id;
		@Expose
		public String program_name;
		@Expose
		public String cover_base_url;
		@Expose
		public String frequency;
		@Expose
		public int total_play_times;
		@Expose
		public boolean is_subscribe;
		@Expose
		public boolean is_favorite;
		@Expose
		public int album_id;
	}
}
