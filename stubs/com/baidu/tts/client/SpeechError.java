/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is spoken; each utterance is reported to the listener as an error.
 */
package com.baidu.tts.client;

public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
