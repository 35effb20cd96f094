/*
 * Records only a DIY click statistics event for its section, passing the position plus one as a
 * string, then the id.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY004_DIY_click
internal class HomeActivityCallbackEventStatics37(val position: Int, val id: String) : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_DIY_click,
            (position + 1).toString(), id
        )
    }
}
