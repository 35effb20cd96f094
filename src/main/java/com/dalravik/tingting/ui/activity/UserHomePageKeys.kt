/*
 * User home page keys: a user id extra, four tab type strings, and request code 0x6002 (24578).
 */
package com.dalravik.tingting.ui.activity

object UserHomePageKeys {
    const val USER_ID_KEY = "ttfm::user_home_page_user_id_key"
    const val WORK_TYPE = "work"
    const val TIMELINE_TYPE = "timeline"
    const val PROGRAM_TYPE = "program"
    const val LIVE_TYPE = "live"
    const val USER_HOME_REQUEST_CODE = 0x6002
}
