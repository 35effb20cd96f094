package com.dalravik.tingting.speech.tts

import android.content.Context
import android.os.Handler
import android.util.Pair
import com.baidu.tts.client.SpeechSynthesizer

/**
 * Speaks texts through the synthesis engine. The engine is set up from [params] when this is
 * created; the result code of that set-up goes to [handler] (if any) as message [MSG_INIT]. Every
 * call returns the engine's result code, 0 when it was accepted.
 */
class Synthesizer(context: Context, params: SynthesizerParams, private val handler: Handler?) {

    private val engine: SpeechSynthesizer = SpeechSynthesizer.getInstance()

    init {
        engine.setContext(context)
        engine.setSpeechSynthesizerListener(params.listener)
        engine.setAppId(params.appId)
        engine.setApiKey(params.appKey, params.secretKey)
        for ((key, value) in params.params) {
            engine.setParam(key, value)
        }
        val result = engine.initTts(params.ttsMode)
        handler?.obtainMessage(MSG_INIT, result, 0)?.sendToTarget()
    }

    /** Number of the next utterance spoken without an id of its own. */
    private var nextId = 0

    /**
     * Speaks [text]; the listener's events carry [utteranceId], or the utterance's number when it
     * has none.
     */
    fun speak(text: String, utteranceId: String?): Int =
        engine.speak(text, utteranceId ?: (nextId++).toString())

    /** Speaks each text in turn; each pair is a text and its utterance id. */
    fun batchSpeak(texts: List<Pair<String, String>>): Int = engine.batchSpeak(texts)

    /** Stops what is being spoken and drops what waits. */
    fun stop(): Int = engine.stop()

    /** Stops and lets the engine go; this synthesizer is not used again. */
    fun release(): Int = engine.release()

    companion object {
        const val MSG_INIT = 1
    }
}
