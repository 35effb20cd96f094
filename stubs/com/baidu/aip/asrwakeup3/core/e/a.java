/*
 * Stand-in for the wake-up word detector of the Baidu speech SDK (asrwakeup3 core), which no
 * registry serves: there is no microphone, so no wake-up word is ever heard; it listens until it is
 * stopped. Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.e.d.c_2;

import java.util.Map;

/** The wake-up word detector. */
public class a {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final c_2 listener;

    public a(Context context, c_2 listener) {
        this.listener = listener;
    }

    /** Starts listening for the wake-up words; none is heard, so nothing is reported. */
    public void d(Map<String, Object> params) {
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
