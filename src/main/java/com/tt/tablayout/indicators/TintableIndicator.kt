package com.tt.tablayout.indicators

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * A rounded bar of the given width and height, centred under the selected tab, whose colour can
 * be changed at any time (the layout must be invalidated afterwards).
 */
class TintableIndicator(color: Int, private val widthPx: Float, private val heightPx: Float) : AnimatedIndicatorInterface {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()

    fun setIndicatorColor(color: Int) {
        paint.color = color
    }

    override fun draw(canvas: Canvas, left: Float, right: Float, bottom: Float) {
        val center = (left + right) / 2
        rect.set(center - widthPx / 2, bottom - heightPx, center + widthPx / 2, bottom)
        canvas.drawRoundRect(rect, heightPx / 2, heightPx / 2, paint)
    }
}
