package com.dalravik.tingting.common.utils

import android.content.Intent
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.services.log.LogService
import com.tt.common.log.Logger

/**
 * Starts the app's utility services with the SDKs: while logging is enabled (dev and test
 * environments) LogService writes the buffered log lines to a file.
 */
object UtilsInitializer {
    fun init() {
        if (!Logger.isDisabled()) {
            val context = TTApplication.getAppContext()
            context.startService(Intent(context, LogService::class.java))
        }
    }
}
