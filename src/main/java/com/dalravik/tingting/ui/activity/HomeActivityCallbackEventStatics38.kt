/*
 * Records a DIY click statistics event for its section; position 0 is sent as "1", followed by the
 * id. No second tracker is called.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY005_DIY_click
internal class HomeActivityCallbackEventStatics38(val position: Int, val id: String) : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY005_DIY_click,
            (position + 1).toString(), id
        )
    }
}
