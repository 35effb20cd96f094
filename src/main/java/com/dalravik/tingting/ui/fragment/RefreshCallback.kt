/*
 * A single-method contract, with no arguments, that is called for a refresh.
 */
package com.dalravik.tingting.ui.fragment

interface RefreshCallback {
    fun onRefresh()
}
