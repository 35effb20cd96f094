package com.dalravik.tingting.common;

import android.text.TextUtils;

/**
 * Times as the older server interface writes them.
 */
public class TimeUtils {

	/**
	 * Seconds of a duration written as "h:mm:ss", "m:ss" or "ss" (duration_fmt). Null, empty or
	 * unreadable text gives 0.
	 */
	public static int parseDuration(String durationFmt) {
		if (TextUtils.isEmpty(durationFmt)) {
			return 0;
		}
		int seconds = 0;
		try {
			for (String part : durationFmt.trim().split(":")) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}
}
