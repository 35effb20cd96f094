package com.tt.base.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore

/**
 * Screen sizes of the application's display, and the grey mode the home page stores.
 */
object DisplayUtils {

    private val context: Context
        get() = CommonEnvironment.AppContextHolder.getAppContext()

    @JvmStatic
    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = context.resources.displayMetrics.heightPixels

    /**
     * The whole display height, system bars included.
     */
    @JvmStatic
    fun getRealScreenHeight(): Int {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    val screenWidth: Int
        @JvmName("screenWidthPx") get() = getScreenWidth()

    /**
     * Grey mode is on while the stored "type_start_end" value (AppConstants.GRAY_INFO) has type 1
     * and the current time, in seconds, lies between start and end.
     */
    @JvmStatic
    fun isGrayMode(): Boolean {
        val parts = PreferenceStore.getString(AppConstants.GRAY_INFO).split("_")
        if (parts.size != 3 || parts[0] != "1") return false
        val start = parts[1].toLongOrNull() ?: return false
        val end = parts[2].toLongOrNull() ?: return false
        val now = System.currentTimeMillis() / 1000
        return now in start..end
    }

    val isGrayMode: Boolean
        @JvmName("grayMode") get() = isGrayMode()
}
