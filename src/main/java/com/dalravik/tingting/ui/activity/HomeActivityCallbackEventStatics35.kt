/*
 * Records a quick-click statistics event carrying both a one-based position and an id, then tracks
 * a home page entrance click with params.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY006_quick_click
internal class HomeActivityCallbackEventStatics35(
    val position: Int,
    val id: String,
    val params: HashMap<String, Any>
) : Function0<Unit> {
    override fun invoke() {
        // The id is the third positional argument; position 2 becomes "3".
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_quick_click,
            (position + 1).toString(),
            id
        )
        AnalyticsTracker.track("HomePageEntranceClick", params)
    }
}
