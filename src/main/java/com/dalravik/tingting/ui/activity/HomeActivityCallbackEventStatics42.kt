/*
 * Records a guess click statistics event for its section, passing nothing but the event constant
 * when invoked.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY004_guess_click
internal class HomeActivityCallbackEventStatics42 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_guess_click
        )
    }
}
