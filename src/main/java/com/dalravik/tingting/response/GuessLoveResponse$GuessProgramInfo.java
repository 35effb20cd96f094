package com.dalravik.tingting.response;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.statistics.StatisticsManager;

/**
 * Program entry that subscribes by album_id; fm_id and program_id are not sent.
 */
public class GuessLoveResponse$GuessProgramInfo extends GuessLoveResponse$GuessBaseInfo{
	public int fm_id;
	public int program_id;
	public int album_id;
	public String name;
	public String program_name;
	public int album_type;
	public int is_subscribe;
	
	@Override
	public void favoriteOrSubscribe(Context context, Handler dataHandler) {
		// Nonzero means subscribed; the statistic is logged only when subscribing, and after the
		// change call.
		boolean isSubscribe = is_subscribe == 0 ? false : true;
		AlbumSubscribeHelper.changeSubscribe(context, album_id, isSubscribe, dataHandler);
		if(!isSubscribe){
			StatisticsManager.getInstance().onAlbumSubscribe(context, "guess");
		}
	}
	
	/**
	 * Flips is_subscribe: 0 becomes 1 and any nonzero value becomes 0.
	 */
	public void updateStatusValue() {
		is_subscribe = is_subscribe == 0 ? 1 : 0 ; 
	}
}
