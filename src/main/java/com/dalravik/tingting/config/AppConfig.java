package com.dalravik.tingting.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tt.common.CommonEnvironment;

/**
 * Values of the older version that outlive the process, kept in the app's preferences.
 */
public class AppConfig {

	private static final String PREFS = "tingting_app_config";
	private static final String KEY_PUSH_CHANNEL_ID = "push_channel_id";

	private static SharedPreferences prefs() {
		return CommonEnvironment.AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The channel id the push service gave this device; empty until it has given one.
	 */
	public static String getPushChannelId() {
		return prefs().getString(KEY_PUSH_CHANNEL_ID, "");
	}

	public static void setPushChannelId(String channelId) {
		prefs().edit().putString(KEY_PUSH_CHANNEL_ID, channelId).apply();
	}
}
