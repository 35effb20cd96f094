/*
 * 闪退日志: init makes the single instance the default uncaught-exception handler and keeps the
 * handler it replaces. On a crash, a report is appended to a file from LogDirectory and the crash
 * is then passed to that earlier handler, so the platform's usual crash handling still follows.
 * init must run before a crash, since the version lines read the stored context.
 */
package com.tt.common.log;

import android.content.Context;
import android.util.Log;

import com.tt.common.utils.AppInfoUtils;
import com.tt.common.utils.ConfigUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闪退日志: writes each uncaught exception with the app and device versions to a file in the log
 * directory, then hands it on to the handler that was set before.
 */
public final class CrashManager implements Thread.UncaughtExceptionHandler {

    private static final CrashManager INSTANCE = new CrashManager();

    /**
     * Application context, stored so no activity is held; it is null until init.
     */
    private Context context;

    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashManager() {
    }

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // A second init leaves the earlier handler in place; otherwise previousHandler would point
        // to this instance and delegation would loop.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while writing is caught so the previous handler is still reached.
        try {
            writeCrashLog(thread, throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeCrashLog(Thread thread, Throwable throwable) throws Exception {
        Date now = new Date();
        // The name has one-second resolution; two crashes in the same second share a file, and
        // FileWriter is opened in append mode.
        File file = new LogDirectory(LogDirectory.DEFAULT_ID).getLogFile(
                "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".txt");
        // Without a log file, the report is skipped but the crash is still passed on.
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + "\n");
            writer.write("app " + AppInfoUtils.getVersionName(context)
                    + " (" + AppInfoUtils.getAppVersionCode(context) + ")\n");
            writer.write("device " + ConfigUtils.getBrand() + " " + ConfigUtils.getModel()
                    + ", Android " + ConfigUtils.getOsVersion() + "\n");
            writer.write("thread " + thread.getName() + "\n");
            // Log.getStackTraceString includes the chain of causes.
            writer.write(Log.getStackTraceString(throwable));
        }
    }
}
