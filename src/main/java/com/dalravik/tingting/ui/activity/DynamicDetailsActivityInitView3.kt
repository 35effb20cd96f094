package com.dalravik.tingting.ui.activity

/**
 * Function object that calls openInputDialog on the given DynamicDetailsActivity each time it is
 * invoked.
 */
internal class DynamicDetailsActivityInitView3(private val receiver: DynamicDetailsActivity) : () -> Unit {
    fun invokeOpenInputDialog() {
        receiver.openInputDialog()
    }

    operator override fun invoke() {
        invokeOpenInputDialog()
    }

}
