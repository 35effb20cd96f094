/*
 * Models an on-demand play reply whose data pairs album_list, the albums that vod entries belong
 * to, with vod_list. getPlayInfo flattens one vod entry into a delimited string, and
 * getAlbumForAlbumId finds album metadata by id.
 */
package com.dalravik.tingting.response;

import android.text.TextUtils;

import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.playback.PlayType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PlayNewVodResponse extends BaseResponse {
	@Expose
	public PlayNewVodResponse.PlayVodList data;

	public class PlayAlbumList {

		@Expose
		public int belong_album_type;
		@Expose
		public int belong_program_id;
		@Expose
		public String belong_album_title;
		@Expose
		public int belong_album_id;
		@Expose
		public String belong_album_recommendation;

	}

	public class PlayVodList {
		@Expose
		public ArrayList<PlayAlbumList> album_list;
		@Expose
		public ArrayList<PlayVodResponse.PlayVodAlbumVodList> vod_list;

		/**
		 * Joins play_url, albumImgUrl, audio_name and the cover as four fields separated by ||,
		 * writing *#* for each empty or null field; index must lie within vod_list. For example,
		 * a.mp3 with no album image, Ep1 and no cover gives a.mp3||*#*||Ep1||*#*.
		 */
		public String getPlayInfo(int index, final String albumImgUrl,
				PlayType playType) {
			PlayVodResponse.PlayVodAlbumVodList playItem = vod_list.get(index);
			if (playItem == null)
				return "";
			StringBuffer str = new StringBuffer();
			// Only PLAYTYPE_DEMAND passes a non-empty cover through BitmapUtils.getImageUrl; other
			// play types keep cover_base_url unchanged.
			str.append(
					TextUtils.isEmpty(playItem.play_url) ? "*#*" : playItem.play_url)
					.append("||")
					.append(TextUtils.isEmpty(albumImgUrl) ? "*#*" : albumImgUrl)
					.append("||")
					.append(TextUtils.isEmpty(playItem.audio_name) ? "*#*"
							: playItem.audio_name)
					.append("||")
					.append(TextUtils.isEmpty(playItem.cover_base_url) ? "*#*"
							: playType == PlayType.PLAYTYPE_DEMAND ? BitmapUtils.getImageUrl(playItem.cover_base_url) : playItem.cover_base_url);
			return String.valueOf(str);
		}
		
		/**
		 * 通过专区id获取专区信息
		 */
		public PlayAlbumList getAlbumForAlbumId(int id) {
			PlayAlbumList item = null;
			if (album_list == null || album_list.size() == 0) {
				return item;
			}else {
				// The loop has no break, so when several albums share the id the last one wins;
				// null is returned when no album matches.
				for (PlayAlbumList list : album_list) {
					if (id == list.belong_album_id) {
						item = list;
					}
				}
			}
			return item;
		}
	}
}
