/*
 * Logs a DIY exposure when invoked. It makes a single positional call that carries extra, with no
 * second tracker call.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics16(
    private val position: Int,
    private val extra: String
) : () -> Unit {
    fun logHomeSy003DiyExposure() {
        // Position 1 is sent as "2", followed by extra.
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_DIY_exposure, (position + 1).toString(), extra)
    }

    override fun invoke() {
        logHomeSy003DiyExposure()
        return
    }

}
