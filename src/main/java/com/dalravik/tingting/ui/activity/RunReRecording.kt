/*
 * Lets an IntroductionRecordedVoiceActivity's reRecordingAudio be passed as a no-argument
 * function.
 */
package com.dalravik.tingting.ui.activity

internal class RunReRecording(private val receiver: IntroductionRecordedVoiceActivity) : () -> Unit {
    override fun invoke() {
        receiver.reRecordingAudio()
    }

}
