/*
 * Gson model for a private FM play response, shaped like the program variant but without program
 * fields. Here audio_num is typed as a String, and a duration_fmt field is added. Its list field
 * reuses PlayVodResponse.PlayVodAlbumVodList, so changes to that class reach both responses.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class PlayPrivateFmResponse extends BaseResponse {
	@Expose
	public PlayPrivateFmInfo data;

	public static class PlayPrivateFmInfo {

		final PlayPrivateFmResponse response;
		@Expose
		public int user_fm_id;
		@Expose
		public String fm_name;
		@Expose
		public int userid;
		@Expose
		public String owner_name;
		@Expose
		public String audio_num;
		@Expose
		public String duration_fmt;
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

		public PlayPrivateFmInfo(PlayPrivateFmResponse response) {
			this.response = response;
		}


	}
}
