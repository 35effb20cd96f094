/*
 * Logs a quick-entry click when invoked. It sends a positional event, then passes params to
 * AnalyticsTracker under HomePageEntranceClick.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics31(
    private val position: Int,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy003QuickClick() {
        // The position is sent one-based, so a tap on position 0 is recorded as "1".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_quick_click, (position + 1).toString())
        AnalyticsTracker.track("HomePageEntranceClick", params)
    }

    override fun invoke() {
        logHomeSy003QuickClick()
        return
    }

}
