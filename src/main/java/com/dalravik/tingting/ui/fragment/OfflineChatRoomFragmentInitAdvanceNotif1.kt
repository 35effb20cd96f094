/*
 * Adapts OfflineChatRoomFragment.clickBookingButton into a () -> Unit callback; invoking it only
 * forwards the call.
 */
package com.dalravik.tingting.ui.fragment

internal class OfflineChatRoomFragmentInitAdvanceNotif1(private val fragment: OfflineChatRoomFragment)
    : () -> Unit {
    fun invokeClickBookingButton() {
        fragment.clickBookingButton()
    }
    override fun invoke() = invokeClickBookingButton()
}
