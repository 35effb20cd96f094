/*
 * Stand-in for the speech recognizer of the Baidu speech SDK (asrwakeup3 core), which no registry
 * serves: there is no recognition engine, so every start is reported to the listener as an error.
 * Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.c.d.e_2;

import java.util.Map;

/** The recognizer. */
public class b_2 {
    public static final int ERROR_DOMAIN_NO_ENGINE = -1;
    public static final int ERROR_NO_ENGINE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final e_2 listener;

    public b_2(Context context, e_2 listener) {
        this.listener = listener;
    }

    /** Starts a recognition with the given parameters. */
    public void e(Map<String, Object> params) {
        handler.post(() -> listener.l(ERROR_DOMAIN_NO_ENGINE, ERROR_NO_ENGINE,
                "no speech recognition engine in this build", new c_2(new String[0])));
    }

    /** Stops listening. */
    public void f() {
    }

    /** Cancels the recognition; no event follows. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Releases the recognizer. */
    public void c() {
        a();
    }
}
