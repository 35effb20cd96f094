/*
 * Supplies on each call the log tag built from the PlayerRoomActivity class.
 */
package com.dalravik.tingting.ui.activity

import com.tt.common.log.Logger

object PlayerRoomTag : () -> String {
    override fun invoke(): String = Logger.makeLogTag(PlayerRoomActivity::class.java)
}
