/*
 * Builds one item decoration that gives every item a transparent 8f c divider and a 16f b divider;
 * getDivider ignores both the position and spanCount.
 */
package com.dalravik.tingting.common.utils

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class LatestAlbumDividerItemDec(val spanCount: Int, context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider = Y_DividerBuilder()
        .c(true, Color.TRANSPARENT, 8f, 0f, 0f)
        .b(true, Color.TRANSPARENT, 16f, 0f, 0f).create()
}
