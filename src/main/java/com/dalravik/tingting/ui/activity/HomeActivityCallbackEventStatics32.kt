/*
 * When invoked, records a quick-click statistics event with a one-based position, then sends the
 * same click to the analytics tracker with the caller's params.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY004_quick_click
internal class HomeActivityCallbackEventStatics32(val position: Int, val params: HashMap<String, Any>) : Function0<Unit> {
    override fun invoke() {
        // Position 0 is sent as "1".
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_quick_click, (position + 1).toString()
        )
        AnalyticsTracker.track("HomePageEntranceClick", params)
    }
}
