package com.dalravik.tingting.ui.activity

/**
 * Function object that calls shareFun on the given DynamicDetailsActivity each time it is invoked.
 */
internal class DynamicDetailsActivityInitView2(private val receiver: DynamicDetailsActivity) : () -> Unit {
    fun invokeShareFun() {
        receiver.shareFun()
    }

    operator override fun invoke() {
        invokeShareFun()
    }

}
