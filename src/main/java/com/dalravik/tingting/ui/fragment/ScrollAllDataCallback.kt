/*
 * Wraps InteractionTtHaoFragment.allDatFun as a no-argument function value, so invoking it calls
 * that method.
 */
package com.dalravik.tingting.ui.fragment

internal class ScrollAllDataCallback(var fragment: InteractionTtHaoFragment): () -> Unit{
    override fun invoke() {
        callAllDatFun()
    }

    fun  callAllDatFun() {
        fragment.allDatFun()
    }
}
