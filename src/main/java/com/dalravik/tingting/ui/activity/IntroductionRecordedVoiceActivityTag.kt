/*
 * Returns the Logger-built log tag for IntroductionRecordedVoiceActivity on each invocation.
 */
package com.dalravik.tingting.ui.activity

import com.tt.common.log.Logger

internal object IntroductionRecordedVoiceActivityTag : () -> String {
    override fun invoke(): String {
        return Logger.makeLogTag(IntroductionRecordedVoiceActivity::class.java)
    }
}
