/*
 * Function object returning the PlayerRoomActivity passed to its constructor.
 */
package com.dalravik.tingting.ui.activity

class ProgramCountDownTimerWeakContext(
    private val activity: PlayerRoomActivity,
) : () -> PlayerRoomActivity? {
    override fun invoke(): PlayerRoomActivity? = activity
}
