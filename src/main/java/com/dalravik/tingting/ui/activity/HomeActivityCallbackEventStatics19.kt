/*
 * Logs a DIY exposure when invoked. It makes a single positional call that carries no extra.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics19(
    private val position: Int
) : () -> Unit {
    fun logGb100DiyExposure() {
        // One is added before formatting, so position 5 is recorded as "6".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_DIY_exposure, (position + 1).toString())
    }

    override fun invoke() {
        logGb100DiyExposure()
        return
    }

}
