/*
 * Builds a grid item decoration that draws a b divider in the given color, width and margins after
 * each item, except items whose position ends a row of spanCount columns.
 */
package com.dalravik.tingting.common.utils

import android.content.Context
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class GridDividerItemDecoration(context: Context, val color: Int, val width:Float, private val startMargin:Float, private val endMargin: Float, private val spanCount: Int):Y_DividerItemDecoration(context) {

    /**
     * With spanCount 3, positions 2, 5 and 8 give (itemPosition + 1) % 3 == 0 and get an empty
     * divider, while all others get one. spanCount must not be zero, or the modulo throws.
     */
    override fun getDivider(itemPosition: Int): Y_Divider {
        // 每行最后一列不画分割线
        return if ((itemPosition + 1) % spanCount != 0)
        Y_DividerBuilder()
            .b(true, this.color, width, startMargin, endMargin)
            .create() else Y_DividerBuilder()
            .create()
    }
}
