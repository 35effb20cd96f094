package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics25(
    private val extra: String
) : () -> Unit {
    fun logHomeSy006GuessExposure() {
        // No position value is passed here. Extra goes out by name as the frequency value.
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_guess_exposure, frequency = extra)
    }

    override fun invoke() {
        logHomeSy006GuessExposure()
        return
    }

}
