/*
 * Keeps a clamped percentage and draws two arcs of equal stroke width into the padded bounds. The
 * arcs are inset by half the stroke so the line is not cut off at the view's edges. Each
 * setPercent redraws the view.
 */
package com.dalravik.tingting.ui.view.progressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A download's progress as a ring: a faint full circle with the done part drawn over it from the
 * top, clockwise. The percent runs from 0 to 100.
 */
class DownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var percent = 0f
    /**
     * A 3 dp stroke converted to pixels.
     */
    private val stroke = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        // A semi-transparent white, so the full circle shows faintly under the progress arc.
        color = Color.parseColor("#55FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val oval = RectF()

    fun setPercent(percent: Float) {
        // Values outside the range are clamped: 150 becomes 100 and -5 becomes 0.
        this.percent = percent.coerceIn(0f, 100f)
        invalidate()
    }

    fun getPercent(): Float = percent

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // A start angle of -90 is the top of the circle, since Android measures 0° at three
        // o'clock going clockwise. At 25 percent, the sweep of 90° ends at three o'clock.
        canvas.drawArc(oval, -90f, 360f * percent / 100f, false, progressPaint)
    }
}
