/*
 * A single-method contract, carrying no data, that is notified when something is dismissed.
 */
package com.dalravik.tingting.ui.fragment

interface DismissCallback {
    fun onDismiss()
}
