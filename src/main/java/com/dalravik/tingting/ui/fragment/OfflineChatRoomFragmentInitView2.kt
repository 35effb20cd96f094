/*
 * Adapts OfflineChatRoomFragment.clickShare into a () -> Unit callback that forwards each
 * invocation.
 */
package com.dalravik.tingting.ui.fragment

internal class OfflineChatRoomFragmentInitView2(private val fragment: OfflineChatRoomFragment)
    : () -> Unit {
    fun invokeClickShare() {
        fragment.clickShare()
    }
    override fun invoke() = invokeClickShare()
}
