package com.dalravik.tingting.favorite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.google.gson.Gson;

/**
 * The user's favorites (albums, stations, audios, private radios and their programs), kept on
 * the device, one preference entry per item under its kind and id. A change answers on the
 * caller's handler with the item as obj: 8193 added, 8194 adding failed, 8195 removed,
 * 8196 removing failed.
 */
public class FavoriteManager {

	public static final int MSG_ADDED = 8193;
	public static final int MSG_ADD_FAILED = 8194;
	public static final int MSG_REMOVED = 8195;
	public static final int MSG_REMOVE_FAILED = 8196;

	private static final String PREFS = "tingting_favorites";

	/**
	 * Adds the album, or removes it when isFavorite (it is one now).
	 */
	public static void changeFavorite(Context context, FavoriteAlbumItem item, boolean isFavorite, Handler handler) {
		change(context, "album_" + item.getAlbum_id(), item, isFavorite, handler);
	}

	public static void changeFavorite(Context context, FavoriteMyRadioItem item, boolean isFavorite, Handler handler) {
		change(context, "fm_" + item.getFmId(), item, isFavorite, handler);
	}

	public static void changeFavorite(Context context, FavoriteAudioItem item, boolean isFavorite, Handler handler) {
		change(context, "vod_" + item.getVod_id(), item, isFavorite, handler);
	}

	public static void changeFavorite(Context context, FavoritePrivateRadioItem item, boolean isFavorite, Handler handler) {
		change(context, "userfm_" + item.getUser_fm_id(), item, isFavorite, handler);
	}

	public static void changeFavorite(Context context, FavoritePrivateRadioProgramItem item, boolean isFavorite, Handler handler) {
		change(context, "programme_" + item.getFm_programme_id(), item, isFavorite, handler);
	}

	private static void change(Context context, String key, Object item, boolean isFavorite, Handler handler) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (isFavorite) {
			editor.remove(key);
		} else {
			editor.putString(key, new Gson().toJson(item));
		}
		boolean saved = editor.commit();
		int what = isFavorite ? (saved ? MSG_REMOVED : MSG_REMOVE_FAILED) : (saved ? MSG_ADDED : MSG_ADD_FAILED);
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, item));
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
