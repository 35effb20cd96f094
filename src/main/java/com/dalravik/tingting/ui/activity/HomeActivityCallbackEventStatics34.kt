/*
 * Records the broadcast quick-click statistics event with a one-based position, then reports a
 * broadcast entrance click, not a home page one, with params.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// GB_5_0_GB100_quick_click
internal class HomeActivityCallbackEventStatics34(val position: Int, val params: HashMap<String, Any>) : Function0<Unit> {
    override fun invoke() {
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_quick_click,
            (position + 1).toString()
        )
        // Only the first call gets the position; this one gets the params alone.
        AnalyticsTracker.track("BroadcastEntranceClick", params)
    }
}
