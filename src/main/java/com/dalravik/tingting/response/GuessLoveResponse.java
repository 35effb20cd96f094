/*
 * Holds the items of a recommendation list as one list of GuessBaseInfo, so album, FM, programme
 * and audio entries can sit side by side. Each subclass maps its action to a different call: album
 * and audio entries build favourite items for FavoriteManager, and album and programme entries go
 * through AlbumSubscribeHelper. favoriteOrSubscribe reads the current int flag and passes it as a
 * boolean. The flag then needs updateStatusValue to flip it, or the next call sends the same state
 * again. Statistics are logged with the source "guess" only when the flag is 0, that is, when the
 * item is being added.
 */
package com.dalravik.tingting.response;

import java.util.ArrayList;
import android.content.Context;
import android.os.Handler;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.statistics.StatisticsManager;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.common.TimeUtils;

public class GuessLoveResponse extends BaseResponse{
	public ArrayList<GuessBaseInfo> guessList = new ArrayList<GuessBaseInfo>();

	public static class GuessAlbumInfo extends GuessBaseInfo{

		public int album_id;
		public int program_id;
		public int album_type;
		public String name;
		public String cover_base_url;
		public int play_times;
		public int is_end;
		public int is_fav;
		public int is_subscribe;

		/**
		 * is_end decides the path: 1 leads to the favourite branch, and any other value to
		 * subscribe by album_id.
		 */
		@Override
		public void favoriteOrSubscribe(Context context, Handler dataHandler) { 
			if(is_end==1){
				FavoriteAlbumItem item = new FavoriteAlbumItem();
				item.setAlbum_id(album_id);
				item.setAlbum_type(album_type);
				item.setCover_url(cover_base_url);
				item.setIs_end(is_end);
				item.setPlay_times(play_times);
				item.setProgram_id(program_id);
				item.setTitle(name);
				// Any nonzero value counts as favourited, e.g. 2 gives true.
				boolean isFavorite = is_fav == 0 ? false : true;
				if(!isFavorite){
					StatisticsManager.getInstance().onAlbumFavorite(context, "guess");
				}
				FavoriteManager.changeFavorite(context, item, isFavorite, dataHandler);
			}else{
				// is_subscribe 0 means not yet subscribed, so the statistics call below fires only
				// when subscribing.
				boolean isSubscribe = is_subscribe == 0 ? false : true;
				AlbumSubscribeHelper.changeSubscribe(context, album_id, isSubscribe, dataHandler);
				if(!isSubscribe){
					StatisticsManager.getInstance().onAlbumSubscribe(context, "guess");
				}
			}

		}

		/**
		 * Flips the same flag that favoriteOrSubscribe chose by is_end. A 0 becomes 1 and any
		 * other value becomes 0, so 2 also becomes 0.
		 */
		@Override
		public void updateStatusValue() {
			if(is_end==1){
				is_fav = is_fav == 0 ? 1 : 0 ; 
			}else{
				is_subscribe = is_subscribe == 0 ? 1 : 0 ;
			}
		}

	}

	/**
	 * Base type whose methods do nothing, so entries whose type has no action are safe to call.
	 */
	public static class GuessBaseInfo {
		public String type;
		public void favoriteOrSubscribe(Context context, Handler dataHandler){}
		public void updateStatusValue(){}
	}

	public static class GuessFmInfo extends GuessBaseInfo{

		public int fm_id;
		public String name;
		public String recommendation;
		public int play_times;
		public int is_fav;

		/**
		 * Builds a radio favourite item from the id, the name and the play count passed as total
		 * play times.
		 */
		@Override
		public void favoriteOrSubscribe(Context context, Handler dataHandler) {
			FavoriteMyRadioItem item = new FavoriteMyRadioItem();
			item.setFm_id(fm_id);
			item.setName(name);
			item.setTotal_play_times(play_times);
			boolean isFavorite = is_fav == 0 ? false : true;
			if(!isFavorite){
				StatisticsManager.getInstance().onFmFavorite(context, "guess");
			}
			FavoriteManager.changeFavorite(context, item, isFavorite, dataHandler);
		}

		public void updateStatusValue() {
			is_fav = is_fav == 0 ? 1 : 0 ; 
		}

	}

	public static class GuessProgramInfo extends GuessBaseInfo{
		public int fm_id;
		public int program_id;
		public int album_id;
		public String name;
		public String program_name;
		public int album_type;
		public int is_subscribe;

		/**
		 * Always takes the subscribe path by album_id, with no favourite branch.
		 */
		@Override
		public void favoriteOrSubscribe(Context context, Handler dataHandler) {
			boolean isSubscribe = is_subscribe == 0 ? false : true;
			AlbumSubscribeHelper.changeSubscribe(context, album_id, isSubscribe, dataHandler);
			if(!isSubscribe){
				StatisticsManager.getInstance().onAlbumSubscribe(context, "guess");
			}
		}

		public void updateStatusValue() {
			is_subscribe = is_subscribe == 0 ? 1 : 0 ; 
		}
	}

	public static class GuessVodInfo extends GuessBaseInfo{
		public int vod_id;
		public String name;
		public String duration_fmt;
		public int is_fav;

		@Override
		public void favoriteOrSubscribe(Context context, Handler dataHandler) {
			FavoriteAudioItem item = new FavoriteAudioItem();
			item.setVod_id(vod_id);
			item.setAudio_name(name);
			// The formatted duration string is turned into the item's duration by
			// TimeUtils.parseDuration.
			item.setDuration(TimeUtils.parseDuration(duration_fmt));
			boolean isFavorite = is_fav == 0 ? false : true;
			if(!isFavorite){
				StatisticsManager.getInstance().onAudioFavorite(context, "guess");
			}
			FavoriteManager.changeFavorite(context, item, isFavorite, dataHandler);
		}

		public void updateStatusValue() {
			is_fav = is_fav == 0 ? 1 : 0 ; 
		}

	}
}
