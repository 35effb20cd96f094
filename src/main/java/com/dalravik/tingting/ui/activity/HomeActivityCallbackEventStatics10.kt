/*
 * Logs a quick-entry exposure when invoked. It sends a positional event carrying extra, then hands
 * params to the activity's quickSensorsFun.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics10(
    private val position: Int,
    private val extra: String,
    private val activity: HomeActivity,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy006QuickExposure() {
        // Extra follows the one-based position, so position 2 with extra goes out as "3" plus that
        // extra.
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_quick_exposure, (position + 1).toString(), extra)
        activity.quickSensorsFun(params)
    }

    override fun invoke() {
        logHomeSy006QuickExposure()
        return
    }

}
