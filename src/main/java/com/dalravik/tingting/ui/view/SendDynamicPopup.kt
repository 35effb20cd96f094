/*
 * Builds a wrap-content popup whose only content is the send-dynamic tip image, with no padding,
 * so the popup takes the size the image view measures.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.dalravik.tingting.R

class SendDynamicPopup(val context: Context) : PopupWindow() {

    init {
        val iv = ImageView(context)
        iv.setImageResource(R.drawable.ic_send_dynamic_popup)
        contentView = iv

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
