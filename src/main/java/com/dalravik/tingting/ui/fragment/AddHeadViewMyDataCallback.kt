/*
 * Wraps InteractionTtHaoFragment.myDataFun as a no-argument function value, so invoking it calls
 * that method.
 */
package com.dalravik.tingting.ui.fragment

internal class AddHeadViewMyDataCallback(val fragment: InteractionTtHaoFragment) : () -> Unit {
    override fun invoke() {
        callMyDataFun()
    }

    fun callMyDataFun() {
        fragment.myDataFun()
    }
}
