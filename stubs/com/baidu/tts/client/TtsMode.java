/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is heard; each utterance is "spoken" in turn, its start and finish
 * reported to the listener as the engine reports them.
 */
package com.baidu.tts.client;

public enum TtsMode {
    /** Online synthesis with the offline model as fallback. */
    MIX
}
