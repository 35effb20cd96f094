/*
 * Records a guess click statistics event with only the event constant; no position, id or params
 * are taken.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY003_guess_click
internal class HomeActivityCallbackEventStatics41 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_guess_click
        )
    }
}
