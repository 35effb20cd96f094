package com.dalravik.tingting.util;

import android.content.Context;
import android.provider.Settings;

import com.tt.common.CommonEnvironment;

/**
 * Facts about the device the requests carry and the screens lay out by.
 */
public class ScreenUtils {

	private static Context context() {
		return CommonEnvironment.AppContextHolder.getContext();
	}

	/**
	 * The device's id as the server knows this client: its Android id, or "" where it has none.
	 */
	public static String getClient() {
		String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Width of the screen in pixels.
	 */
	public static int getScreenWidth() {
		return context().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Height of the screen in pixels.
	 */
	public static int getScreenHeight() {
		return context().getResources().getDisplayMetrics().heightPixels;
	}
}
