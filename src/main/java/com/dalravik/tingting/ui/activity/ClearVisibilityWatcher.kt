/*
 * Shows the given clear button only while the watched text is non-empty and hides it with GONE
 * otherwise; the before-change and on-change callbacks do nothing.
 */
package com.dalravik.tingting.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

class ClearVisibilityWatcher(private val clearView: ImageView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s.toString())) {
            clearView.visibility = View.GONE
        } else {
            clearView.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
