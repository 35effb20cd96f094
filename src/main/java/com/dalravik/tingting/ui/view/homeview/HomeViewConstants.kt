/*
 * Holds two shared string constants for the home view: a tag value and a mode media state key.
 */
package com.dalravik.tingting.ui.view.homeview

object HomeViewConstants {
    const val TT_TAG = "#TT#"
    const val MODE_MEDIA_STATE_KEY = "Mode_Meida_State_Key"
}
