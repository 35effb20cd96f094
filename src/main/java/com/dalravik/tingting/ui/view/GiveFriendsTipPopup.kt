/*
 * Builds a wrap-content popup whose only content is the give-friends tip image, with 8dp of right
 * padding converted to pixels for the current screen density.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.dalravik.tingting.R
import com.tt.base.utils.DensityUtils

class GiveFriendsTipPopup(val context: Context) : PopupWindow() {

    init {
        val iv = ImageView(context)
        iv.setImageResource(R.drawable.tip_img_give_friends)
        iv.setPadding(0,0, DensityUtils.dip2px(context,8f),0)
        contentView = iv

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
