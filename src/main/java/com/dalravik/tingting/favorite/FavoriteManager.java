package com.dalravik.tingting.favorite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.FavoriteMyFmBase;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.dalravik.tingting.bean.CommentSpeechInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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

	/** A station of any list (as FavoriteMyRadioItem when it is not one already). */
	public static void changeFavorite(Context context, FavoriteMyFmBase fm, boolean isFavorite, Handler handler) {
		FavoriteMyRadioItem item;
		if (fm instanceof FavoriteMyRadioItem) {
			item = (FavoriteMyRadioItem) fm;
		} else {
			item = new FavoriteMyRadioItem();
			item.setFm_id(fm.getFmId());
			item.setName(fm.getFmName());
			item.setProgram_id(fm.getProgramId());
			item.setProgram_name(fm.getProgramName());
			item.setCover_url(fm.getCoverUrl());
			item.setTotal_play_times(fm.getPlayTimes());
			item.setFrequency(fm.getFrequency());
		}
		changeFavorite(context, item, isFavorite, handler);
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

	public static void changeFavorite(Context context, CommentSpeechInfo item, boolean isFavorite, Handler handler) {
		change(context, KIND_SPEECH + item.getSpeech_id(), item, isFavorite, handler);
	}

	/** Key prefixes of the kinds of favorites: albums, stations, audios, private radios, their programs, headlines. */
	public static final String KIND_ALBUM = "album_";
	public static final String KIND_FM = "fm_";
	public static final String KIND_VOD = "vod_";
	public static final String KIND_USER_FM = "userfm_";
	public static final String KIND_PROGRAMME = "programme_";
	public static final String KIND_SPEECH = "speech_";

	/** The ids of the favorites of a kind, highest first. */
	public static List<Integer> ids(Context context, String kind) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String key : prefs(context).getAll().keySet()) {
			if (key.startsWith(kind)) {
				try {
					ids.add(Integer.parseInt(key.substring(kind.length())));
				} catch (NumberFormatException e) {
					// not an entry of this kind
				}
			}
		}
		Collections.sort(ids, Collections.<Integer>reverseOrder());
		return ids;
	}

	/** The favorites of a kind as type, in the order of ids. */
	public static <T> List<T> list(Context context, String kind, Class<T> type) {
		Map<String, ?> all = prefs(context).getAll();
		List<T> items = new ArrayList<T>();
		Gson gson = new Gson();
		for (int id : ids(context, kind)) {
			Object json = all.get(kind + id);
			if (json instanceof String) {
				items.add(gson.fromJson((String) json, type));
			}
		}
		return items;
	}

	public static boolean has(Context context, String kind, int id) {
		return prefs(context).contains(kind + id);
	}

	/** Keeps item as the favorite id of a kind, replacing what was kept under it. */
	public static void put(Context context, String kind, int id, Object item) {
		prefs(context).edit().putString(kind + id, new Gson().toJson(item)).apply();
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
