/*
 * Shows or hides the soft keyboard through the system InputMethodManager.
 */
package com.tt.base.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens and closes the soft keyboard for a view that takes text.
 */
object SoftKeyboardUtil {

    fun showKeyboard(view: View, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT requests without forcing; the view should hold focus for the request to
        // take effect.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding goes by the view's window token.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
