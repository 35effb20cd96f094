/*
 * Lets an IntroductionRecordedVoiceActivity's updateQuotationChage be passed as a no-argument
 * function.
 */
package com.dalravik.tingting.ui.activity

internal class RunUpdateQuotation(private val receiver: IntroductionRecordedVoiceActivity) : () -> Unit {
    override fun invoke() {
        receiver.updateQuotationChage()
    }
}
