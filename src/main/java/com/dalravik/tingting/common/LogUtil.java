package com.dalravik.tingting.common;

import com.tt.common.log.Logger;

/**
 * The older screens' log calls, written to the app's log (com.tt.common.log.Logger) under one tag.
 * A message with arguments is a format string (String.format), or, without %, a tag that the
 * arguments follow.
 */
public class LogUtil {

	private static final String TAG = "TTFM";

	public static boolean isDebug() {
		return !Logger.isDisabled();
	}

	public static void d(String format, Object... args) {
		Logger.debug(TAG, format(format, args));
	}

	public static void debug(String format, Object... args) {
		Logger.debug(TAG, format(format, args));
	}

	public static void log(String format, Object... args) {
		Logger.debug(TAG, format(format, args));
	}

	public static void info(String format, Object... args) {
		Logger.info(TAG, format(format, args));
	}

	public static void warn(String format, Object... args) {
		Logger.warn(TAG, format(format, args));
	}

	private static String format(String format, Object... args) {
		if (args == null || args.length == 0) {
			return format;
		}
		if (format.indexOf('%') >= 0) {
			return String.format(format, args);
		}
		// A tag and its message: the words go on one line.
		StringBuilder line = new StringBuilder(format);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		return line.toString();
	}
}
