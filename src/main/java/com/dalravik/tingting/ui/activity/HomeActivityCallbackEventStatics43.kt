/*
 * Invoking it records one guess click statistics event, passing only the event constant, with no
 * position.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY005_guess_click
internal class HomeActivityCallbackEventStatics43 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY005_guess_click
        )
    }
}
