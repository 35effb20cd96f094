package com.dalravik.tingting.speech.tts

import com.baidu.tts.client.TtsMode
import com.dalravik.tingting.speech.listener.SynthesizerListener

/**
 * What the synthesis engine is started with: the app's credentials, the mode, the engine
 * parameters (SpeechSynthesizer.PARAM_* keys) and the listener of its events.
 */
class SynthesizerParams(
    val appId: String,
    val appKey: String,
    val secretKey: String,
    val ttsMode: TtsMode,
    val params: Map<String, String>,
    val listener: SynthesizerListener
)
