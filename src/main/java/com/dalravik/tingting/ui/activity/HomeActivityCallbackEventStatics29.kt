/*
 * Invoking this object runs an empty method, so the call has no effect.
 */
package com.dalravik.tingting.ui.activity

internal object HomeActivityCallbackEventStatics29 : () -> Unit {
    fun doNothing() {}

    override fun invoke() {
        doNothing()
        return
    }

}
