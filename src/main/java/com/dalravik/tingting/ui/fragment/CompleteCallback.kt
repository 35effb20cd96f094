/*
 * A single-method contract, with no arguments, that is called when some work finishes.
 */
package com.dalravik.tingting.ui.fragment

interface CompleteCallback {
    fun onComplete()
}
