package com.dalravik.tingting.ui.activity

/**
 * Function object that calls finishFun on the given DynamicDetailsActivity each time it is
 * invoked.
 */
internal class DynamicDetailsActivityInitView4(private val receiver: DynamicDetailsActivity) : () -> Unit {
    fun invokeFinishFun() {
        receiver.finishFun()
    }

    operator override fun invoke() {
        invokeFinishFun()
    }

}
