/*
 * Builds one item decoration that gives every item, whatever its position, the same transparent 8f
 * dividers through the builder's c and b calls, so it adds spacing without a visible line.
 */
package com.dalravik.tingting.common.utils

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class ClassifyWindoDividerItemVariantDec(context: Context): Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider = Y_DividerBuilder()
        .c(true, Color.TRANSPARENT, 8f, 0f, 0f)
        .b(true, Color.TRANSPARENT, 8f, 0f, 0f).create()
}
