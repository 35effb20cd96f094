package com.tt.base.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build

/**
 * Lets the screen under an activity show through: the window gets a transparent background and,
 * where the platform allows it (API 30+), the activity is made translucent.
 */
object TranslucentUtils {

    fun makeActivityTranslucent(activity: Activity) {
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true)
        }
    }

    fun setTranslucent(activity: Activity) = makeActivityTranslucent(activity)
}
