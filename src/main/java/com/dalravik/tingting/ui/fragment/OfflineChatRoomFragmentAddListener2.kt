/*
 * Adapts OfflineChatRoomFragment.clickMasterLayout into a () -> Unit callback that forwards each
 * invocation.
 */
package com.dalravik.tingting.ui.fragment

internal class OfflineChatRoomFragmentAddListener2(private val fragment: OfflineChatRoomFragment)
    : () -> Unit {
    fun invokeClickMasterLayout() {
        fragment.clickMasterLayout()
    }
    override fun invoke() = invokeClickMasterLayout()
}
