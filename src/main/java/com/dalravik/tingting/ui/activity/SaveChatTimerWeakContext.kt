/*
 * Returns, on each call, the PlayerRoomActivity supplied at construction.
 */
package com.dalravik.tingting.ui.activity

class SaveChatTimerWeakContext(
    private val activity: PlayerRoomActivity,
) : () -> PlayerRoomActivity? {
    override fun invoke(): PlayerRoomActivity? = activity
}
