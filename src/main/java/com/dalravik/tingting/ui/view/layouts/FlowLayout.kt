/*
 * Places children in rows. onMeasure and onLayout walk the same children with the same wrap rule,
 * so the sizes measured match the positions used. A child starts a new row when its width
 * including margins would overrun the available width, unless the row is still empty; a child
 * wider than the layout therefore gets a row to itself. Each row is as tall as its tallest child
 * including margins, and GONE children take no space.
 */
package com.dalravik.tingting.ui.view.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 流式布局：children (labels) are placed left to right and wrap to a new row when the next one does
 * not fit the width; margins of MarginLayoutParams are kept.
 */
class FlowLayout : ViewGroup {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * All four layout-param overrides produce or require MarginLayoutParams, which the casts in
     * onMeasure and onLayout rely on.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
            MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit nothing wraps, so all children share one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var rowWidth = 0
        var rowHeight = 0
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the layout's full specs with nothing used, so one
            // child may take the whole width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // rowWidth > 0 keeps the first child of a row from wrapping.
            if (rowWidth > 0 && rowWidth + childWidth > maxWidth) {
                width = maxOf(width, rowWidth)
                height += rowHeight
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += childWidth
            rowHeight = maxOf(rowHeight, childHeight)
        }
        // With 300 px available and three children 120 px wide including margins, the third child
        // would make 360, so it wraps. The content width is then 240 plus padding, and the height
        // is both rows plus padding.
        width = maxOf(width, rowWidth) + paddingLeft + paddingRight
        height += rowHeight + paddingTop + paddingBottom
        // resolveSize keeps the result within an exact or at-most limit given by the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The right limit in the layout's own coordinates, inside the padding.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // Uses the same rule as onMeasure: x is past the left padding only once the row holds
            // a child of some width.
            if (x > paddingLeft && x + childWidth > maxRight) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += childWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }
}
