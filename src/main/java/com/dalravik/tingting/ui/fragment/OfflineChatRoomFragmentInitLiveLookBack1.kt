/*
 * Adapts OfflineChatRoomFragment.controllerPlayOrPause into a () -> Unit callback; invoking it
 * only forwards the call.
 */
package com.dalravik.tingting.ui.fragment

internal class OfflineChatRoomFragmentInitLiveLookBack1(private val fragment: OfflineChatRoomFragment)
    : () -> Unit {
    fun invokeControllerPlayOrPause() {
        fragment.controllerPlayOrPause()
    }
    override fun invoke() = invokeControllerPlayOrPause()
}
