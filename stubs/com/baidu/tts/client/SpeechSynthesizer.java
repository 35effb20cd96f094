/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is heard; each utterance is "spoken" in turn, its start and finish
 * reported to the listener as the engine reports them.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.List;
import java.util.function.Consumer;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    private static final String TAG = "SpeechSynthesizer";
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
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
        return 0;
    }

    /** Queues the text: its events come after those of the texts queued before it. */
    public int speak(String text, String utteranceId) {
        if (LoggerProxy.isPrintable()) {
            Log.i(TAG, "speak " + utteranceId + ": " + text);
        }
        report(target -> {
            target.onSynthesizeStart(utteranceId);
            target.onSynthesizeFinish(utteranceId);
        });
        report(target -> target.onSpeechStart(utteranceId));
        report(target -> target.onSpeechFinish(utteranceId));
        return 0;
    }

    /** Each pair is a text and its utterance id. */
    public int batchSpeak(List<Pair<String, String>> texts) {
        for (Pair<String, String> text : texts) {
            speak(text.first, text.second);
        }
        return 0;
    }

    /** Stops what is being spoken and drops what waits: no event of theirs follows. */
    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        stop();
        listener = null;
        return 0;
    }

    /** Reports an event to the listener of the moment, in turn with the events queued before it. */
    private void report(Consumer<SpeechSynthesizerListener> event) {
        handler.post(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
