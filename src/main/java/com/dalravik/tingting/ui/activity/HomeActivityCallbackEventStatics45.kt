package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY006_guess_click
internal class HomeActivityCallbackEventStatics45(val id: String) : Function0<Unit> {
    override fun invoke() {
        // No position is passed; id is sent by name as the frequency value.
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_guess_click,
            frequency = id
        )
    }
}
