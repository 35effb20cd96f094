package com.dalravik.tingting.ui.activity

/**
 * Function object that calls backFun on the given DynamicDetailsActivity each time it is invoked.
 */
internal class DynamicDetailsActivityInitView1(private val receiver: DynamicDetailsActivity) : () -> Unit {
    fun invokeBackFun() {
        receiver.backFun()
    }

    operator override fun invoke() {
        invokeBackFun()
    }

}
