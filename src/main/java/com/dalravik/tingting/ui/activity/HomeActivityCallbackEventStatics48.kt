/*
 * Records a switch click statistics event for its section; it takes no constructor arguments and
 * passes nothing else.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY005_switch_click
internal class HomeActivityCallbackEventStatics48 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY005_switch_click
        )
    }
}
