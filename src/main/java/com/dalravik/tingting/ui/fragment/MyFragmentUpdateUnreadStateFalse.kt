/*
 * Function object that always returns false, shared through FALSE_SUPPLIER.
 */
package com.dalravik.tingting.ui.fragment

class MyFragmentUpdateUnreadStateFalse : () -> Boolean {
    override fun invoke() = false

    companion object {
        val FALSE_SUPPLIER = MyFragmentUpdateUnreadStateFalse()
    }
}
