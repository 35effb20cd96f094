package com.dalravik.tingting.response;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.statistics.StatisticsManager;

/**
 * Albums with is_end equal to 1 go through favorites, and all others through subscriptions.
 */
public class GuessLoveResponse$GuessAlbumInfo extends GuessLoveResponse$GuessBaseInfo{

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
	 * Reads the flags but never changes them; updateStatusValue is the only place they flip.
	 */
	@Override
	public void favoriteOrSubscribe(Context context, Handler dataHandler) { 
		// This branch must match the one in updateStatusValue, or the wrong flag gets flipped.
		if(is_end==1){
			FavoriteAlbumItem item = new FavoriteAlbumItem();
			item.setAlbum_id(album_id);
			item.setAlbum_type(album_type);
			item.setCover_url(cover_base_url);
			item.setIs_end(is_end);
			item.setPlay_times(play_times);
			item.setProgram_id(program_id);
			item.setTitle(name);
			// Any nonzero is_fav counts as favorited, and that current state is passed to
			// changeFavorite.
			boolean isFavorite = is_fav == 0 ? false : true;
			// Counted only when adding a favorite, and before the change is issued.
			if(!isFavorite){
				StatisticsManager.getInstance().onAlbumFavorite(context, "guess");
			}
			FavoriteManager.changeFavorite(context, item, isFavorite, dataHandler);
		}else{
			// Any nonzero value means subscribed; here the statistic is logged after the change
			// call.
			boolean isSubscribe = is_subscribe == 0 ? false : true;
			AlbumSubscribeHelper.changeSubscribe(context, album_id, isSubscribe, dataHandler);
			if(!isSubscribe){
				StatisticsManager.getInstance().onAlbumSubscribe(context, "guess");
			}
		}
		
	}
	
	/**
	 * Flips only the flag of the current branch: 0 becomes 1, and any nonzero value, for example
	 * 2, becomes 0.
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
