/*
 * Wraps InteractionTtHaoFragment.openSendDynamicActivity as a no-argument function value, so
 * invoking it calls that method.
 */
package com.dalravik.tingting.ui.fragment

internal class ScrollOpenSendDynamicCallback(val fragment: InteractionTtHaoFragment) : () -> Unit{
    override fun invoke() {
        callOpenSendDynamicActivity()
    }

    fun callOpenSendDynamicActivity(){
        fragment.openSendDynamicActivity()
    }
}
