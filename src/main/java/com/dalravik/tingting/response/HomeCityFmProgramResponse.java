/*
 * Carries a city radio programme reply: data wraps program_info_list, whose entries hold the
 * station, programme, cover, frequency, recommendation, play count and update time.
 * HomeCityFmResponse reuses HomeCityFmProgramInfo for its own programme list, so a field change
 * here affects both replies.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class HomeCityFmProgramResponse extends BaseResponse {
	@Expose
	public HomeCityFmProInfo data;

	public static class HomeCityFmProInfo {
		final HomeCityFmProgramResponse owner;

		public HomeCityFmProInfo(HomeCityFmProgramResponse owner) {
			this.owner = owner;
		}
		@Expose
		public ArrayList<HomeCityFmProgramInfo> program_info_list;
	}

	public static class HomeCityFmProgramInfo {
		final HomeCityFmProgramResponse owner;

		public HomeCityFmProgramInfo(HomeCityFmProgramResponse owner) {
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
		public String recommendation;
		@Expose
		public int total_play_times;
		/**
		 * Boolean here, unlike the int subscribe flags in GuessLoveResponse.
		 */
		@Expose
		public boolean is_subscribe;
		/**
		 * Held as an int, as given in the reply.
		 */
		@Expose
		public int update_vod_time;
		@Expose
		public boolean is_favorite;
		@Expose
		public int album_id;
	}
}
