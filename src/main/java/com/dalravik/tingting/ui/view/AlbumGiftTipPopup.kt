/*
 * Builds a wrap-content popup holding only the album gift tip image, with right padding picked per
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

class AlbumGiftTipPopup(val context: Context) : PopupWindow() {

    init {
        val iv = ImageView(context)
        iv.setImageResource(R.drawable.tip_img_have_album_gift)
        // Only model MIX 2S on API 26 gets 55dp of right padding; every other device gets
        // 42.66666dp, both converted to pixels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && "MIX 2S" == Build.MODEL){
            iv.setPadding(0,0,DensityUtils.dip2px(context,55f),0)
        }else {
            iv.setPadding(0,0,DensityUtils.dip2px(context,42.66666f),0)
        }
        contentView = iv

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
