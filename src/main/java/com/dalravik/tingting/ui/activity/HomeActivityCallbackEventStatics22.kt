/*
 * Logs a guess exposure when invoked. As a stateless object, it records the same event on every
 * call, with no position or extra.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal object HomeActivityCallbackEventStatics22 : () -> Unit {
    fun logHomeSy004GuessExposure() {
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_guess_exposure)
    }

    override fun invoke() {
        logHomeSy004GuessExposure()
        return
    }

}
