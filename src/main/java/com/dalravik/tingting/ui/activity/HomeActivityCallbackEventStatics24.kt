/*
 * Logs a guess exposure when invoked. As a stateless object, it records the same event on every
 * call, with no position or extra.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal object HomeActivityCallbackEventStatics24 : () -> Unit {
    fun logGb100GuessExposure() {
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_guess_exposure)
    }

    override fun invoke() {
        logGb100GuessExposure()
        return
    }

}
