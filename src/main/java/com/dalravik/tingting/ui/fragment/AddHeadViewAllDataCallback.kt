/*
 * Wraps InteractionTtHaoFragment.allDataFun as a no-argument function value, so invoking it calls
 * that method.
 */
package com.dalravik.tingting.ui.fragment

internal class AddHeadViewAllDataCallback(val fragment: InteractionTtHaoFragment) :() -> Unit {
    override fun invoke() {
        callAllDataFun()
    }

    fun  callAllDataFun() {
        fragment.allDataFun()
    }
}
