package com.dalravik.tingting.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalravik.tingting.playback.PlayType;
import com.tt.common.CommonEnvironment;

/**
 * The older player's settings and state that outlive a screen: the sleep timer, whether
 * downloads may use the mobile network, what plays, and the older screens' switches and marks.
 * Kept in the app's preferences.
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

	// --- state of the older screens (start screen, settings, category manager, app update) ---

	/** The start screen's advert picture, "" when there is none. */
	public static String getAdvertUrl() {
		return prefs().getString("advert_url", "");
	}

	public static void setAdvertUrl(String url) {
		prefs().edit().putString("advert_url", url == null ? "" : url).apply();
	}

	/** How often the start screen's advert was shown since the categories were last fetched. */
	public static int getAdvertShowCount() {
		return prefs().getInt("advert_show_count", 0);
	}

	public static void setAdvertShowCount(int count) {
		prefs().edit().putInt("advert_show_count", count).apply();
	}

	/** Whether the start screen may show adverts (the settings' switch; on at first). */
	public static boolean isAdvertOpen() {
		return prefs().getBoolean("advert_open", true);
	}

	public static void setAdvertOpen(boolean open) {
		prefs().edit().putBoolean("advert_open", open).apply();
	}

	/** Whether streams may play over the mobile network (the settings' switch; on at first). */
	public static boolean isMobileNetworkPlayAllowed() {
		return prefs().getBoolean("open_002", true);
	}

	public static void setMobileNetworkPlayAllowed(boolean open) {
		prefs().edit().putBoolean("open_002", open).apply();
	}

	/** Whether downloads wait for Wi-Fi: the settings' switch for isMobileNetworkDownloadAllowed, inverted. */
	public static boolean isDownloadWifiOnly() {
		return !isMobileNetworkDownloadAllowed();
	}

	public static void setDownloadWifiOnly(boolean wifiOnly) {
		setMobileNetworkDownloadAllowed(!wifiOnly);
	}

	/** Stamps key with the time now (see isTimeValid and isToday). */
	public static void markTime(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).apply();
	}

	/** Whether key was stamped less than a day ago. */
	public static boolean isTimeValid(String key) {
		long time = prefs().getLong(key, 0);
		return time > 0 && System.currentTimeMillis() - time < 24L * 60 * 60 * 1000;
	}

	/** Whether key was stamped today (local time). */
	public static boolean isToday(String key) {
		long time = prefs().getLong(key, 0);
		return time > 0 && android.text.format.DateUtils.isToday(time);
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	/** Marks a one-time prompt (such as "isShow_Gps_location") as shown. */
	public static void markShown(String key) {
		prefs().edit().putString(key, "1").apply();
	}

	/** "1" once the prompt to switch on location was shown, else "". */
	public static String getGpsLocationShown() {
		return prefs().getString("isShow_Gps_location", "");
	}

	/** Whether the home screen shows its games entry (off unless the server's settings say so). */
	public static boolean isGameEnabled() {
		return prefs().getBoolean("game_enabled", false);
	}

	public static void setGameEnabled(boolean enabled) {
		prefs().edit().putBoolean("game_enabled", enabled).apply();
	}

	/** Whether the user's categories were set up (chosen once, or taken from the server). */
	public static boolean isCategoryInitialized() {
		return prefs().getBoolean("category_inited", false);
	}

	public static void setCategoryInited(boolean inited) {
		prefs().edit().putBoolean("category_inited", inited).apply();
	}

	/** Whether the categories were changed and the home screen should show them anew. */
	public static boolean isCategoryChanged() {
		return prefs().getBoolean("category_changed", false);
	}

	public static void setCategoryChanged(boolean changed) {
		prefs().edit().putBoolean("category_changed", changed).apply();
	}

	/** The categories chosen were stored on the device (they count as set up). */
	public static void setCategoriesSaved(boolean saved) {
		setCategoryInited(saved);
	}

	/** Whether the app has run before on this device. */
	public static boolean isInstalled() {
		return prefs().getBoolean("installed", false);
	}

	public static void setInstalled(boolean installed) {
		prefs().edit().putBoolean("installed", installed).apply();
	}

	/** When the app was last started (ms since 1970), 0 when unknown. */
	public static long getRecordTime() {
		return prefs().getLong("record_time", 0);
	}

	public static void setRecordTime(long time) {
		prefs().edit().putLong("record_time", time).apply();
	}

	/** The kind of client the older server is told about. */
	public static String getClientType() {
		return "android";
	}

	/** The system download of a new version of the app, 0 when there is none. */
	public static long getDownloadId() {
		return prefs().getLong("update_download_id", 0);
	}

	public static void setDownloadId(long id) {
		prefs().edit().putLong("update_download_id", id).apply();
	}

	/** Whether the user cancelled the download of a new version. */
	public static boolean isDownloadCanceled() {
		return prefs().getBoolean("update_download_canceled", false);
	}

	public static void setDownloadCanceled(boolean canceled) {
		prefs().edit().putBoolean("update_download_canceled", canceled).apply();
	}
}
