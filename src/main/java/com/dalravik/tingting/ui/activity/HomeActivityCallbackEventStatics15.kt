/*
 * Logs a quick-entry exposure when invoked. It sends the same event constant and argument order as
 * HomeActivityCallbackEventStatics10, then passes params to the activity's quickSensorsFun.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics15(
    private val position: Int,
    private val extra: String,
    private val activity: HomeActivity,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy006QuickExposureWithTag() {
        // Extra follows the one-based position text, so position 3 is sent as "4".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_quick_exposure, (position + 1).toString(), extra)
        activity.quickSensorsFun(params)
    }

    override fun invoke() {
        logHomeSy006QuickExposureWithTag()
        return
    }

}
