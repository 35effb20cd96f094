/*
 * Wraps InteractionTtHaoFragment.myDatFun as a no-argument function value; invoking it calls it.
 */
package com.dalravik.tingting.ui.fragment

internal class ScrollMyDataCallback(val fragment: InteractionTtHaoFragment) : () -> Unit {
    override fun invoke() {
        callMyDatFun()
    }

    fun callMyDatFun() {
        fragment.myDatFun()
    }
}
