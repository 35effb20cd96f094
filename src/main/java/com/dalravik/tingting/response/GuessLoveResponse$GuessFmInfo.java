package com.dalravik.tingting.response;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.statistics.StatisticsManager;

/**
 * Radio entry; only the id, name and play count go into the favorite item, and recommendation is
 * not copied.
 */
public class GuessLoveResponse$GuessFmInfo extends GuessLoveResponse$GuessBaseInfo{
	
	public int fm_id;
	public String name;
	public String recommendation;
	public int play_times;
	public int is_fav;
	
	@Override
	public void favoriteOrSubscribe(Context context, Handler dataHandler) {
		FavoriteMyRadioItem item = new FavoriteMyRadioItem();
		item.setFm_id(fm_id);
		item.setName(name);
		item.setTotal_play_times(play_times);
		// A nonzero is_fav means already a favorite; only adding one is counted.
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
