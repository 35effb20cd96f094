/*
 * Records a DIY click statistics event with a one-based position and an id; unlike the quick-click
 * classes, nothing goes to the analytics tracker.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY003_DIY_click
internal class HomeActivityCallbackEventStatics36(val position: Int, val id: String) : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_DIY_click,
            (position + 1).toString(), id
        )
    }
}
