/*
 * Stand-in for com.util.logging, a logging library that no registry serves: it writes to
 * android.util.Log.
 */
package com.util.logging.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    /** Formats the message with the arguments, if there are any. */
    public static void log(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
