/*
 * Dialog click listener that only forwards the dialog and the pressed button index to the
 * analytics auto-track helper.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DismissClickListener : DialogInterface.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(di: DialogInterface?, i: Int) {
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
