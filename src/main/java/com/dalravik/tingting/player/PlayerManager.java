package com.dalravik.tingting.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalravik.tingting.playback.PlayType;
import com.tt.common.CommonEnvironment;

/**
 * The older player's settings and state that outlive a screen: the sleep timer and whether
 * downloads may use the mobile network. Kept in the app's preferences.
 */
public class PlayerManager {

	private static final String PREFS = "tingting_player";

	private static SharedPreferences prefs() {
		return CommonEnvironment.AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** When the sleep timer was set (ms since 1970), 0 when it is off. */
	public static long getSleepStartTime() {
		return prefs().getLong("sleep_start", 0);
	}

	public static void setSleepStartTime(long time) {
		prefs().edit().putLong("sleep_start", time).apply();
	}

	/** How long the sleep timer runs (ms), 0 when it is off. */
	public static long getSleepDuration() {
		return prefs().getLong("sleep_duration", 0);
	}

	public static void setSleepDuration(long duration) {
		prefs().edit().putLong("sleep_duration", duration).apply();
	}

	/** Whether the player was paused by the user (or the sleep timer) rather than playing. */
	public static boolean isPaused() {
		return prefs().getBoolean("paused", false);
	}

	public static void setPaused(boolean paused) {
		prefs().edit().putBoolean("paused", paused).apply();
	}

	public static boolean isMobileNetworkDownloadAllowed() {
		return prefs().getBoolean("mobile_download", false);
	}

	public static void setMobileNetworkDownloadAllowed(boolean allowed) {
		prefs().edit().putBoolean("mobile_download", allowed).apply();
	}

	/** What the older player plays now, PLAYTYPE_NONE before anything has been played. */
	public static PlayType getPlayType() {
		int ordinal = prefs().getInt("play_type", PlayType.PLAYTYPE_NONE.ordinal());
		PlayType[] types = PlayType.values();
		return ordinal >= 0 && ordinal < types.length ? types[ordinal] : PlayType.PLAYTYPE_NONE;
	}

	public static void setPlayType(PlayType playType) {
		prefs().edit().putInt("play_type", playType.ordinal()).apply();
	}
}
