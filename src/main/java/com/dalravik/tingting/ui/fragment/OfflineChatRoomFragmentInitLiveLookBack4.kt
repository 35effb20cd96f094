/*
 * Adapts OfflineChatRoomFragment.controllerLandscape into a () -> Unit callback; invoking it only
 * forwards the call.
 */
package com.dalravik.tingting.ui.fragment

internal class OfflineChatRoomFragmentInitLiveLookBack4(private val fragment: OfflineChatRoomFragment)
    : () -> Unit {
    fun invokeControllerLandscape() {
        fragment.controllerLandscape()
    }
    override fun invoke() = invokeControllerLandscape()
}
