/*
 * Lets an IntroductionRecordedVoiceActivity's uploadAudioFile be passed as a no-argument function.
 */
package com.dalravik.tingting.ui.activity

internal class RunUploadAudio(private val receiver: IntroductionRecordedVoiceActivity): () -> Unit {
    override fun invoke() {
        receiver.uploadAudioFile()
    }
}
