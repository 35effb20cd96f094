package com.dalravik.tingting.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the older screens that outlive the process, kept in the app's preferences.
 */
public class PreferenceUtil {

	private static final String PREFS = "tingting_flags";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
