/*
 * Records the broadcast switch click statistics event, passing only the event constant, with no
 * position, id or params.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// GB_5_0_GB100_switch_click
internal class HomeActivityCallbackEventStatics49 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_switch_click
        )
    }
}
