/*
 * Records a quick exposure statistics event for its section, then calls quickSensorsFun on the
 * held HomeActivity with params.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY005_quick_exposure
internal class HomeActivityCallbackEventStatics8(
    val position: Int,
    val activity: HomeActivity,
    val params: HashMap<String, Any>
) : Function0<Unit> {
    override fun invoke() {
        // The position is shifted by one, so 5 is sent as "6".
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY005_quick_exposure,
            (position + 1).toString()
        )
        activity.quickSensorsFun(params)
    }
}
