/*
 * A single-method contract that reports a changed index as an Int.
 */
package com.dalravik.tingting.ui.fragment

interface IndexChangeCallback {
    fun onIndexChanged(index: Int)
}
