package com.dalravik.tingting.speech.listener

import com.baidu.tts.client.SpeechSynthesizerListener

/**
 * The synthesis events a page receives from [com.dalravik.tingting.speech.tts.Synthesizer]: the
 * engine's own listener, handed to it as it is.
 */
interface SynthesizerListener : SpeechSynthesizerListener
