package com.dalravik.tingting.statistics;

import android.content.Context;

import com.tt.common.log.Logger;

/**
 * Stand-in for the older version's usage statistics: it records each event in the log and sends
 * nothing anywhere. "from" names the screen or list the action came from.
 */
public class StatisticsManager {

	private static final String TAG = "StatisticsManager";
	private static final StatisticsManager instance = new StatisticsManager();

	public static StatisticsManager getInstance() {
		return instance;
	}

	public void onAlbumFavorite(Context context, String from) {
		Logger.info(TAG, "album_favorite", from);
	}

	public void onAlbumSubscribe(Context context, String from) {
		Logger.info(TAG, "album_subscribe", from);
	}

	public void onFmFavorite(Context context, String from) {
		Logger.info(TAG, "fm_favorite", from);
	}

	public void onAudioFavorite(Context context, String from) {
		Logger.info(TAG, "audio_favorite", from);
	}
}
