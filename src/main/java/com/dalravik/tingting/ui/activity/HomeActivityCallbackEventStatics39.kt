/*
 * Records the broadcast DIY click statistics event with only a one-based position, so no id and no
 * analytics tracker call.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// GB_5_0_GB100_DIY_click
internal class HomeActivityCallbackEventStatics39(val position: Int) : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_DIY_click,
            (position + 1).toString()
        )
    }
}
