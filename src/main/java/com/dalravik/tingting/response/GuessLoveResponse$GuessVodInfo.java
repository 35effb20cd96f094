package com.dalravik.tingting.response;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.statistics.StatisticsManager;

/**
 * Audio entry; the favorite's duration is parsed from the formatted string by
 * TimeUtils.parseDuration.
 */
public class GuessLoveResponse$GuessVodInfo extends GuessLoveResponse$GuessBaseInfo{
	public int vod_id;
	public String name;
	public String duration_fmt;
	public int is_fav;
	
	@Override
	public void favoriteOrSubscribe(Context context, Handler dataHandler) {
		FavoriteAudioItem item = new FavoriteAudioItem();
		item.setVod_id(vod_id);
		item.setAudio_name(name);
		item.setDuration(TimeUtils.parseDuration(duration_fmt));
		// A nonzero value means already a favorite; only adding one is counted, before the change.
		boolean isFavorite = is_fav == 0 ? false : true;
		if(!isFavorite){
			StatisticsManager.getInstance().onAudioFavorite(context, "guess");
		}
		FavoriteManager.changeFavorite(context, item, isFavorite, dataHandler);
	}
	
	/**
	 * Flips is_fav from 0 to 1 and any nonzero value to 0; favoriteOrSubscribe leaves it
	 * unchanged.
	 */
	public void updateStatusValue() {
		is_fav = is_fav == 0 ? 1 : 0 ; 
	}
	
}
