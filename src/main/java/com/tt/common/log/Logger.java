/*
 * Static wrapper over Android's Log where every level method passes into printLog. printLog drops
 * the line while the shared volatile disabled flag is set or when Log.isLoggable rejects the tag.
 * Otherwise it joins the parts, writes them to logcat and appends "tag: msg" to LogBuffer. enable
 * and disable also switch HTTP client logging through HttpClientConfig.
 */
package com.tt.common.log;

import android.util.Log;

import com.tt.common.net.HttpClientConfig;

import org.jetbrains.annotations.NotNull;

public final class Logger {
    /**
     * 日志是否无效的标识，默认为全局有效
     */
    private volatile static boolean disabled = false;

    /**
     * 日志标签前缀
     */
    private final static String TAG_PREFIX = "TTFM_";

    /**
     * Android's log tag length limit; with the 5-character prefix, 18 characters remain for the
     * name.
     */
    private final static int MAX_TAG_LENGTH = 23;
    private final static int PREFIX_LENGTH = TAG_PREFIX.length();

    private Logger() {
    }

    public static void debug(String tag, Object... msg) {
        printLog(tag, Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object... msg) {
        printLog(tag, Log.DEBUG, null, msg);
    }

    public static void disable() {
        disabled = true;
        // 同时禁用http的日志
        HttpClientConfig.getInstance().setLoggingEnabled(false);
    }

    public static void errorWithThrowable(String tag, Throwable tr, Object... msg) {
        printLog(tag, Log.ERROR, tr, msg);
    }

    public static void error(String tag, Object... msg) {
        printLog(tag, Log.ERROR, null, msg);
    }

    public static void enable() {
        disabled = false;
        // 同时启用http的日志
        HttpClientConfig.getInstance().setLoggingEnabled(true);
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void info(String tag, Object... msg) {
        printLog(tag, Log.INFO, null, msg);
    }

    private static void printLog(String tag, int level, Throwable tr, Object... msgs) {
        if (disabled) {
            return;
        }

        // Checked against the caller's tag and level, so a rejected line reaches neither logcat
        // nor LogBuffer.
        if (!Log.isLoggable(tag, level)) {
            return;
        }

        String msg;

        // A lone argument with no throwable is converted directly; otherwise the parts are
        // concatenated with no separator, a null array adds nothing, and any stack trace follows
        // on a new line.
        if (tr == null && msgs != null && msgs.length == 1) {
            msg = String.valueOf(msgs[0]);
        } else {
            StringBuilder sb = new StringBuilder();

            if (msgs != null) {
                for (Object obj : msgs) {
                    sb.append(obj);
                }
            }

            if (tr != null) {
                sb.append("\n");
                sb.append(Log.getStackTraceString(tr));
            }

            msg = sb.toString();
        }

        Log.println(level, tag, msg);
        // LogService writes the buffered lines to the log file while it runs.
        LogBuffer.getInstance().add(tag + ": " + msg);
    }

    @NotNull
    public static String getTag(final Class clazz) {
        return buildTag(clazz.getSimpleName());
    }

    @NotNull
    public static String makeLogTag(final Class clazz) {
        return getTag(clazz);
    }

    public static String buildTag(String tag) {
        // Names of up to 18 characters stay whole; longer ones keep only their first 17, so a
        // 20-character name gives a 22-character tag.
        if (tag.length() > MAX_TAG_LENGTH - PREFIX_LENGTH) {
            return TAG_PREFIX + tag.substring(0, MAX_TAG_LENGTH - PREFIX_LENGTH - 1);
        } else {
            return TAG_PREFIX + tag;
        }
    }

    public static void verbose(String tag, Object... msg) {
        printLog(tag, Log.VERBOSE, null, msg);
    }

    public static void warn(String tag, Object... msg) {
        printLog(tag, Log.WARN, null, msg);
    }
}
