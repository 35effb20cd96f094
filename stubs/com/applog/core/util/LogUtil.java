/*
 * Stand-in for com.applog, a logging library that no registry serves: it writes to
 * android.util.Log.
 */
package com.applog.core.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    /** Formats the message with the arguments, if there are any. */
    public static void debug(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
