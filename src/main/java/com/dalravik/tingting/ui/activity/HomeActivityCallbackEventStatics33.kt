/*
 * Records a quick-click statistics event for its section with the position shifted by one, then
 * tracks a home page entrance click with params.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY005_quick_click
internal class HomeActivityCallbackEventStatics33(val position: Int, val params: HashMap<String, Any>) : Function0<Unit> {
    override fun invoke() {
        // Position 4 becomes "5" before it is sent.
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY005_quick_click,
            (position + 1).toString()
        )
        AnalyticsTracker.track("HomePageEntranceClick", params)
    }
}
