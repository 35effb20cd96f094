/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is heard; each utterance is "spoken" in turn, its start and finish
 * reported to the listener as the engine reports them.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
