/*
 * Stand-in for the speech recognizer of the Baidu speech SDK (asrwakeup3 core), which no registry
 * serves: there is no microphone, so nothing is heard; each start reports what the engine reports
 * when nothing is said.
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
    /** Audio errors; the one reported when no one speaks within {@link #NO_SPEECH_MS}. */
    public static final int ERROR_DOMAIN_AUDIO = 3;
    public static final int ERROR_NO_SPEECH = 3101;
    /** No match: stopped with nothing heard. */
    public static final int ERROR_DOMAIN_NO_MATCH = 7;
    public static final int ERROR_NO_MATCH = 7001;
    /** How long a short recognition waits for speech before it gives up. */
    public static final long NO_SPEECH_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final e_2 listener;
    private boolean listening;
    private boolean longSpeech;

    public b_2(Context context, e_2 listener) {
        this.listener = listener;
    }

    /**
     * Starts a recognition with the given parameters: the engine is ready at once; a short one
     * ({@code vad.endpoint-timeout} above 0) ends with no speech, a long one (0) listens until stopped.
     */
    public void e(Map<String, Object> params) {
        a();
        listening = true;
        longSpeech = Integer.valueOf(0).equals(params.get("vad.endpoint-timeout"));
        handler.post(listener::n);
        if (!longSpeech) {
            handler.postDelayed(() -> {
                listening = false;
                listener.l(ERROR_DOMAIN_AUDIO, ERROR_NO_SPEECH, "no speech heard", new c_2(new String[0]));
            }, NO_SPEECH_MS);
        }
    }

    /** Stops listening: nothing was heard, so a long recognition ends, a short one has no match. */
    public void f() {
        if (!listening) {
            return;
        }
        a();
        if (longSpeech) {
            handler.post(listener::c);
        } else {
            handler.post(() -> listener.l(ERROR_DOMAIN_NO_MATCH, ERROR_NO_MATCH, "no match for what was heard", new c_2(new String[0])));
        }
    }

    /** Cancels the recognition; no event follows. */
    public void a() {
        listening = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Releases the recognizer. */
    public void c() {
        a();
    }
}
