/*
 * Builds a wrap-content popup holding only the account tip image, with right padding chosen per
 * device in the constructor.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.dalravik.tingting.R
import com.tt.base.utils.DensityUtils

class AccountPopupWindow(val context: Context) : PopupWindow() {

    init {
        val iv = ImageView(context)
        iv.setImageResource(R.drawable.ic_my_tingting_account_popup)
        // Only model LIO-AN00 on API 29 gets 27dp of right padding; every other device gets 16dp,
        // each converted to pixels for the screen density.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && "LIO-AN00" == Build.MODEL) {
            iv.setPadding(0, 0, DensityUtils.dip2px(context, 27f), 0)
        } else {
            iv.setPadding(0, 0, DensityUtils.dip2px(context, 16f), 0)
        }
        contentView = iv

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
