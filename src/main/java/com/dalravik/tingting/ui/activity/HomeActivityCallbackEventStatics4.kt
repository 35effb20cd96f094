/*
 * Holds a callback whose invoke does nothing when called.
 */
package com.dalravik.tingting.ui.activity

internal class HomeActivityCallbackEventStatics4 : Function0<Unit> {
    override fun invoke() {
    }
}
