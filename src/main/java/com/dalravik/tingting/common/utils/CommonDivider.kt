/*
 * Supplies a RecyclerView item decoration that returns the same divider for every item position,
 * using a color resource and the start and end paddings given to the constructor.
 */
package com.dalravik.tingting.common.utils

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.dalravik.tingting.R
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class CommonDivider(private val recyclerView: RecyclerView, val startPadding: Float, val endPadding: Float) : Y_DividerItemDecoration(recyclerView.context.applicationContext) {
    override fun getDivider(itemPosition: Int): Y_Divider {

        // itemPosition is ignored, so each row gets an identical divider, and the color is looked
        // up from the RecyclerView's context on every call.
        return Y_DividerBuilder()
            .a(
                true,
                ContextCompat.getColor(recyclerView.context, R.color.color_d7d7d7),
                0.5f,
                startPadding,
                endPadding
            )
            .create()
    }
}
