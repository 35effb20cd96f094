package com.dalravik.tingting.common.utils

import com.dalravik.tingting.AppBuildInfo

/**
 * The user agent the app's web pages are loaded with: the system's HTTP agent followed by the app's
 * name and version, so the pages can tell they run inside the app.
 */
object UserAgentHelper {

    @JvmStatic
    fun getUserAgent(): String {
        val system = System.getProperty("http.agent").orEmpty()
        val app = "TingTingFM/" + AppBuildInfo.VERSION_NAME
        return if (system.isEmpty()) app else "$system $app"
    }
}
