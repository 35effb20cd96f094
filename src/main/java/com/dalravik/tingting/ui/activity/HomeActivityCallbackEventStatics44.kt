/*
 * Records the broadcast guess click statistics event; the class holds no state, so every call
 * records the same event.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// GB_5_0_GB100_guess_click
internal class HomeActivityCallbackEventStatics44 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_guess_click
        )
    }
}
