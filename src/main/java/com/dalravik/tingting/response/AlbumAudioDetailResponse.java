package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.ViewTypeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * An album's details for its page: the album (data.album) and whether the user keeps it as a
 * favourite (data.is_favorite, 1 when so).
 */
public class AlbumAudioDetailResponse extends BaseResponse {
	@Expose
	public AlbumAudioDetail data;

	public AlbumDetailInfo getAlbumDetail() {
		return data == null ? null : data.album;
	}

	public int getIs_favorite() {
		return data == null ? 0 : data.is_favorite;
	}

	public static class AlbumAudioDetail {
		@Expose
		public AlbumDetailInfo album;
		@Expose
		public int is_favorite;
	}

	/**
	 * is_end is 1 for a finished album (it can be kept as a favourite), else it can be subscribed
	 * to (is_subscribe 1 when it is).
	 */
	public static class AlbumDetailInfo extends ViewTypeBean {
		@Expose
		public int album_id;
		@Expose
		public int album_type;
		@Expose
		public int program_id;
		@Expose
		public int userid;
		@Expose
		public String title;
		@Expose
		public String nickname;
		@Expose
		public String cover_url;
		@Expose
		public String recommendation;
		@Expose
		public String intro;
		@Expose
		public String content_class_name;
		@Expose
		public int is_end;
		@Expose
		public int is_subscribe;
		@Expose
		public int play_times;
		@Expose
		public int subscribe_times;
		@Expose
		public int vod_num;
		@Expose
		public String speaker_status_name;
		@Expose
		public ArrayList<SubscribeGetResponse.AnchorInfo> speakers_name_list;
		@Expose
		public ArrayList<Tags> tags;
	}

	public static class Tags {
		@Expose
		public int tag_id;
		@Expose
		public String tag_name;
	}
}
