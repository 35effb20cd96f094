/*
 * Stand-in for the wake-up word detector of the Baidu speech SDK (asrwakeup3 core), which no
 * registry serves: there is no detection engine, so every start is reported to the listener as
 * an error. Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.e.d.c_2;

import java.util.Map;

/** The wake-up word detector. */
public class a {
    public static final int ERROR_NO_ENGINE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final c_2 listener;

    public a(Context context, c_2 listener) {
        this.listener = listener;
    }

    /** Starts listening for the wake-up words. */
    public void d(Map<String, Object> params) {
        final String message = "no wake-up engine in this build";
        handler.post(() -> listener.b(ERROR_NO_ENGINE, message, new b_2(ERROR_NO_ENGINE, message, "")));
    }

    /** Stops listening. */
    public void e() {
        handler.removeCallbacksAndMessages(null);
        handler.post(listener::onStop);
    }

    /** Releases the detector; no event follows. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
    }
}
