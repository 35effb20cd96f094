/*
 * Each invoke records the same switch click statistics event for its section, without a position
 * or id.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY004_switch_click
internal class HomeActivityCallbackEventStatics47 : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_switch_click
        )
    }
}
