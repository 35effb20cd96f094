/*
 * Models a playable album response and the per-track entries that other responses reuse.
 * PlayVodList holds album data and its list of PlayVodAlbumVodList tracks. Each track can carry
 * AdvertPointInfo ranges, which are Parcelable so they can be passed between Android components.
 * Each track can also build a "||"-joined play string through getPlayInfo.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.dalravik.tingting.bean.AnchorsList;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.playback.PlayType;
import java.util.ArrayList;

public class PlayVodResponse extends BaseResponse {
	@Expose
	public PlayVodList data;

	public static class AdvertPointInfo implements Parcelable {
		@Expose
		public int time;
		@Expose
		public int btime;
		@Expose
		public int etime;

		public AdvertPointInfo() {
		}

		/**
		 * Reads the three ints in the same order writeToParcel writes them; changing only one of
		 * the two orders would shuffle time, btime and etime on the receiving side.
		 */
		protected AdvertPointInfo(Parcel in) {
			time = in.readInt();
			btime = in.readInt();
			etime = in.readInt();
		}

		public int getTime() {
			return time;
		}

		public int getBtime() {
			return btime;
		}

		public int getEtime() {
			return etime;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(time);
			dest.writeInt(btime);
			dest.writeInt(etime);
		}

		/**
		 * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
		 */
		public static final Creator<AdvertPointInfo> CREATOR = new Creator<AdvertPointInfo>() {
			@Override
			public AdvertPointInfo createFromParcel(Parcel in) {
				return new AdvertPointInfo(in);
			}

			@Override
			public AdvertPointInfo[] newArray(int size) {
				return new AdvertPointInfo[size];
			}
		};
	}

	public static class PlayVodAlbumVodList {

		final PlayVodResponse response;
		@Expose
		public int vod_id;
		@Expose
		public String vod_source;
		@Expose
		public String audio_name;
		@Expose
		public String duration_fmt;
		@Expose
		public String cover_base_url;
		@Expose
		public int duration;
		@Expose
		public int belong_album_id;
		@Expose
		public int play_times;
		@Expose
		public int is_favorite;
		@Expose
		public int dislike;
		@Expose
		public String play_url;
		@Expose
		public String play_hls;
		@Expose
		public String speaker_status_name;
		@Expose
		public String performer;
		@Expose
		public ArrayList<AdvertPointInfo> ad_area;

		@Expose
		public ArrayList<AnchorsList> anchors_info_list;

		public PlayVodAlbumVodList(PlayVodResponse response) {
			this.response = response;
		}

		// Joins the play fields with "||", writing "*#*" for empty ones
		public String getPlayInfo(String program_name, String coverUrl,
				PlayType type) {
			// Always yields four fields in the order play_url, program_name, audio_name, cover,
			// with no separator after the last one.
			StringBuffer sb = new StringBuffer();
			sb.append(TextUtils.isEmpty(play_url) ? "*#*" : play_url).append("||");
			sb.append(TextUtils.isEmpty(program_name) ? "*#*" : program_name).append("||");
			sb.append(TextUtils.isEmpty(audio_name) ? "*#*" : audio_name).append(
					"||");
			// For demand and VOD types, an empty coverUrl falls back to cover_base_url, and
			// whatever remains is passed through BitmapUtils.toImageUrl. For example, play_url
			// "a.mp3", a null program_name, audio_name "Ep1", an empty coverUrl and an empty
			// cover_base_url give "a.mp3||*#*||Ep1||*#*".
			if (type == PlayType.PLAYTYPE_DEMAND || type == PlayType.PLAYTYPE_VOD) {
				if (TextUtils.isEmpty(coverUrl)) {
					coverUrl = cover_base_url;
				}
				sb.append(
						TextUtils.isEmpty(coverUrl) ? "*#*" : BitmapUtils
								.toImageUrl(coverUrl));
			} else {
				// For other types, only the cover_base_url fallback goes through
				// BitmapUtils.toImageUrl; a non-empty coverUrl is appended unchanged.
				if (TextUtils.isEmpty(coverUrl)) {
					String path = cover_base_url;
					sb.append(
							TextUtils.isEmpty(path) ? "*#*" : BitmapUtils
									.toImageUrl(path));
				} else {
					sb.append(coverUrl);
				}
			}
			return sb.toString();
		}
	}

	public static class PlayVodList {

		final PlayVodResponse response;
		@Expose
		public String performer;
		@Expose
		public int program_id;
		@Expose
		public ArrayList<AnchorsList> album_anchors_list;
		@Expose
		public String speaker_status_name;
		@Expose
		public String album_cover_base_url;
		@Expose
		public int album_id;
		@Expose
		public String album_name;
		@Expose
		public String recommendation;
		@Expose
		public int album_type;
		@Expose
		public ArrayList<PlayVodAlbumVodList> album_vod_list;

		public PlayVodList(PlayVodResponse response) {
			this.response = response;
		}

	}
}
