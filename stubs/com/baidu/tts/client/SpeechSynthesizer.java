/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is spoken; each utterance is reported to the listener as an error.
 */
package com.baidu.tts.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    /** Returned and reported for every call that needs the engine. */
    public static final int ERROR_NO_ENGINE = -1;

    private static final String TAG = "SpeechSynthesizer";
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        log("initTts");
        return ERROR_NO_ENGINE;
    }

    public int speak(String text, String utteranceId) {
        log("speak");
        final SpeechSynthesizerListener target = listener;
        if (target != null) {
            handler.post(() -> target.onError(utteranceId, new SpeechError(ERROR_NO_ENGINE, "no speech synthesis engine in this build")));
        }
        return ERROR_NO_ENGINE;
    }

    /** Each pair is a text and its utterance id. */
    public int batchSpeak(List<Pair<String, String>> texts) {
        for (Pair<String, String> text : texts) {
            speak(text.first, text.second);
        }
        return texts.isEmpty() ? 0 : ERROR_NO_ENGINE;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        stop();
        listener = null;
        return 0;
    }

    private static void log(String call) {
        if (LoggerProxy.isPrintable()) {
            Log.w(TAG, call + ": no speech synthesis engine in this build");
        }
    }
}
