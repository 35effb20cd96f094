/*
 * Key strings for passing user grade info and its title.
 */
package com.dalravik.tingting.ui.activity

object UserGradeInfoKeys {
    const val GRADE_INFO_KEY = "TTFM:User_Grade_Info_Kay"
    const val GRADE_INFO_TITLE_KEY = "TTFM:User_Grade_Info_Title_Kay"
}
