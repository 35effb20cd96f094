package com.dalravik.tingting.common.utils

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.ThrottleUtils

/**
 * A click listener that drops taps coming within ThrottleUtils' interval of the last one; each tap
 * is tracked either way.
 */
fun View.setOnSafeClickListener(action: (View) -> Unit) {
    setOnClickListener {
        if (ThrottleUtils.shouldAllow()) {
            action(it)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}
