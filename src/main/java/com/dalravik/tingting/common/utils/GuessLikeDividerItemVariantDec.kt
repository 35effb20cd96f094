/*
 * Builds one item decoration that gives every item the same transparent dividers, a 16f c divider
 * and a 5f b divider, so it adds spacing without a visible line.
 */
package com.dalravik.tingting.common.utils

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class GuessLikeDividerItemVariantDec(context: Context) : Y_DividerItemDecoration(context) {

    override fun getDivider(itemPosition: Int): Y_Divider {
        return Y_DividerBuilder()
            .c(true, Color.TRANSPARENT, 16f, 0f, 0f)
            .b(true, Color.TRANSPARENT, 5f, 0f, 0f).create()
    }
}
