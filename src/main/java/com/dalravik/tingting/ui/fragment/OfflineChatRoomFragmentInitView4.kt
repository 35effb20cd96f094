/*
 * Adapts OfflineChatRoomFragment.clickClose into a () -> Unit callback that forwards each
 * invocation.
 */
package com.dalravik.tingting.ui.fragment

internal class OfflineChatRoomFragmentInitView4(private val fragment: OfflineChatRoomFragment)
    : () -> Unit {
    fun invokeClickClose() {
        fragment.clickClose()
    }
    override fun invoke() = invokeClickClose()
}
