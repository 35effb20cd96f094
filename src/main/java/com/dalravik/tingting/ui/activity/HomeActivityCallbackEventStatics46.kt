/*
 * Records a switch click statistics event with only the event constant; the class holds no fields.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY003_switch_click
internal class HomeActivityCallbackEventStatics46 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_switch_click
        )
    }
}
