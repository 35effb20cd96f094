/*
 * Holds the data payload of a private FM program play response as a Gson model. The outer response
 * extends BaseResponse and keeps one PlayPrivateFmProgramInfo, whose @Expose fields mirror the
 * JSON keys. Its track list reuses PlayVodResponse.PlayVodAlbumVodList entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class PlayPrivateFmProgramResponse extends BaseResponse {
	@Expose
	public PlayPrivateFmProgramInfo data;

	public static class PlayPrivateFmProgramInfo {

		final PlayPrivateFmProgramResponse response;
		@Expose
		public int user_fm_id;
		@Expose
		public String fm_name;
		@Expose
		public int program_id;
		@Expose
		public String program_name;
		@Expose
		public int userid;
		@Expose
		public String owner_name;
		@Expose
		public int audio_num;
		@Expose
		public int total_play_times;
		@Expose
		public int favorite_times;
		@Expose
		public int is_favorite;
		@Expose
		public String recommendation;
		@Expose
		public String[] tags_list;
		@Expose
		public String content_class_name;
		@Expose
		public String cover_base_url;
		@Expose
		public ArrayList<PlayVodResponse.PlayVodAlbumVodList> user_fm_vod_info_list;

		public PlayPrivateFmProgramInfo(
				PlayPrivateFmProgramResponse response) {
			this.response = response;
		}

	}
}
