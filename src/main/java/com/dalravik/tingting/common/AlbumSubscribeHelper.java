package com.dalravik.tingting.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.tt.common.CommonEnvironment;

/**
 * The albums the user subscribes to, kept on the device. A change that is saved answers on the
 * caller's handler with the album id as arg1: 4102 subscribed, 4103 unsubscribed.
 */
public class AlbumSubscribeHelper {

	public static final int MSG_SUBSCRIBED = 4102;
	public static final int MSG_UNSUBSCRIBED = 4103;

	private static final String PREFS = "tingting_subscriptions";

	/**
	 * Subscribes to the album, or unsubscribes when isSubscribe (it is subscribed now).
	 */
	public static void changeSubscribe(Context context, int albumId, boolean isSubscribe, Handler handler) {
		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		String key = String.valueOf(albumId);
		if (isSubscribe) {
			editor.remove(key);
		} else {
			editor.putBoolean(key, true);
		}
		if (editor.commit() && handler != null) {
			handler.sendMessage(handler.obtainMessage(isSubscribe ? MSG_UNSUBSCRIBED : MSG_SUBSCRIBED, albumId, 0));
		}
	}

	/**
	 * Whether the audio (vodId) of the album, station or private radio (albumId) is downloaded:
	 * the older downloader records each finished download in the preferences "tingting_downloads"
	 * under "albumId_vodId".
	 */
	public static boolean isDownloaded(int albumId, int vodId) {
		return CommonEnvironment.AppContextHolder.getContext()
				.getSharedPreferences("tingting_downloads", Context.MODE_PRIVATE)
				.getBoolean(albumId + "_" + vodId, false);
	}
}
