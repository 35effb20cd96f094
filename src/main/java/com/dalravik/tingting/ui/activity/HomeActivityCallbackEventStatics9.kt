/*
 * Records the broadcast quick exposure statistics event with a one-based position, then calls the
 * activity's broadcastSensorsFun rather than quickSensorsFun with params.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// GB_5_0_GB100_quick_exposure
internal class HomeActivityCallbackEventStatics9(
    val position: Int,
    val activity: HomeActivity,
    val params: HashMap<String, Any>
) : Function0<Unit> {
    override fun invoke() {
        // Position 1 is sent as "2".
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_quick_exposure,
            (position + 1).toString()
        )
        activity.broadcastSensorsFun(params)
    }

}
