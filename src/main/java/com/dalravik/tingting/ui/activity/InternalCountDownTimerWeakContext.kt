/*
 * Function object returning the PlayerRoomActivity it was constructed with.
 */
package com.dalravik.tingting.ui.activity

class InternalCountDownTimerWeakContext(
    private val activity: PlayerRoomActivity,
) : () -> PlayerRoomActivity? {
    override fun invoke(): PlayerRoomActivity? = activity
}
