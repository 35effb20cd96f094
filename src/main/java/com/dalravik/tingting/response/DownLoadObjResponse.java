/*
 * Maps a downloadable album: its AlbumInfo2 header plus a list of DownLoadInfo tracks that carry
 * ids, names, URLs and duration. The programme and user FM download replies reuse DownLoadInfo for
 * their track lists.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AlbumInfo2;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DownLoadObjResponse extends BaseResponse {
	@Expose
	public album data;

	public class album {
		@Expose
		public AlbumInfo2 album_info;

		@Expose
		public ArrayList<DownLoadInfo> list;
	}

	public class DownLoadInfo {

		@Expose
		public int vod_id;

		@Expose
		public String audio_name;

		@Expose
		public String download_url;

		@Expose
		public String cover_url;

		@Expose
		public int duration;

		@Expose
		public String play_url;

		/**
		 * Lists all six fields in one bracketed line. For example, vod_id 5 and duration 30 give
		 * "album_ItemInfo [vod_id=5, ..., duration=30, ...]".
		 */
		@Override
		public String toString() {
			return "album_ItemInfo [vod_id=" + vod_id + ", audio_name="
					+ audio_name + ", download_url=" + download_url
					+ ", cover_url=" + cover_url + ", duration=" + duration
					+ ", play_url=" + play_url + "]";
		}
	}
}
