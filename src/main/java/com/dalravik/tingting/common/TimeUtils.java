package com.dalravik.tingting.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalravik.tingting.response.HomeItemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

	/** A duration in seconds as "m:ss", or "h:mm:ss" from an hour on. */
	public static String formatTime(int seconds) {
		return formatDuration((long) seconds);
	}

	/** A server time (seconds since 1970) as its date, "yyyy-MM-dd". */
	public static String formatTime(long seconds) {
		return formatDate(seconds);
	}

	/**
	 * A server time (seconds since 1970) as a comment or message shows it: the hour and minute
	 * today, else month, day, hour and minute, and the year too before this year.
	 */
	public static String formatTime(Context context, int seconds) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(seconds * 1000L);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
	}

	public static String formatChatTime(Context context, int seconds) {
		return formatTime(context, seconds);
	}

	public static String formatUpdateTime(Context context, int seconds) {
		return formatTime(context, seconds);
	}

	public static String formatUpdateTime(long seconds) {
		return formatDate(seconds);
	}

	public static String formatDuration(int seconds) {
		return formatDuration((long) seconds);
	}

	public static String formatDuration(long seconds) {
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
	}

	public static String formatDate(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
	}

	/** A day of a schedule ("yyyy-MM-dd") as "MM-dd" and its weekday. */
	public static String formatDay(Context context, String day, int position) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day);
		return new SimpleDateFormat("MM-dd EEE", Locale.CHINA).format(date);
	}

	/**
	 * Where now stands against a show from st to et ("HH:mm" or "HH:mm:ss" of today): -1 before
	 * it, 0 while it runs, 1 after it. An end before the start runs past midnight.
	 */
	public static int compareTime(String st, String et) {
		int now = secondsOfDay(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
		int start = secondsOfDay(st), end = secondsOfDay(et);
		boolean on = end > start ? now >= start && now < end : now >= start || now < end;
		return on ? 0 : (now < start ? -1 : 1);
	}

	private static int secondsOfDay(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		String[] part = time.trim().split(":");
		int seconds = 0;
		for (int i = 0; i < 3; i++) {
			seconds = seconds * 60 + (i < part.length ? Integer.parseInt(part[i].trim()) : 0);
		}
		return seconds;
	}

	/** Whether one of the show times runs now. */
	public static boolean isOnLive(List<HomeItemInfo.ShowTime> showTimes) {
		if (showTimes != null) {
			for (HomeItemInfo.ShowTime time : showTimes) {
				if (time != null && time.st != null && compareTime(time.st, time.et) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isLiveNow(List<HomeItemInfo.ShowTime> showTimes) {
		return isOnLive(showTimes);
	}

	/** Today's date (local time), "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
}
