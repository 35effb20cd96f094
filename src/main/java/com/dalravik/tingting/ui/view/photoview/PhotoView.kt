/*
 * Draws the picture through a matrix built from two parts: baseMatrix fits and centres the
 * drawable in the padded view, and suppMatrix holds the user's zoom and pan on top of that. Each
 * gesture changes suppMatrix and then calls applyMatrix. applyMatrix first pulls the picture back
 * over the view with keepInBounds, then applies base followed by supp as the image matrix.
 * resetToFit clears the zoom and rebuilds the fit whenever the drawable or the size changes.
 */
package com.dalravik.tingting.ui.view.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

/**
 * An image view whose picture fits the view and, while zoomable, can be pinched between 1x and
 * [MAX_SCALE], dragged when larger than the view and toggled by a double tap between fit and
 * [DOUBLE_TAP_SCALE]. A single tap goes to the view-tap listener (or the click listener), a long
 * press to the long-click listener.
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    /** Called with the view and the tap's coordinates in it. */
    fun interface OnViewTapListener {
        fun onViewTap(view: View, x: Float, y: Float)
    }

    /**
     * Maps the drawable into the padded view and is rebuilt only by resetToFit.
     */
    private val baseMatrix = Matrix()
    /**
     * The user's zoom and pan, applied after baseMatrix. Its x scale is what getScale reports.
     */
    private val suppMatrix = Matrix()
    /**
     * Reused to hold baseMatrix followed by suppMatrix.
     */
    private val drawMatrix = Matrix()
    private var zoomable = true
    private var viewTapListener: OnViewTapListener? = null
    /**
     * ImageView's constructor can call setImageDrawable before this class's properties exist, so
     * that call skips resetToFit until init sets this flag.
     */
    private var ready = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The result is clamped to [1, 4]. At scale 3.5, a factor of 1.5 would give 5.25, so
            // the target becomes 4 and the applied factor about 1.143. Scaling about the focus
            // keeps the point under the fingers still.
            val target = (getScale() * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / getScale()
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = viewTapListener
            if (listener != null) {
                listener.onViewTap(this@PhotoView, e.x, e.y)
            } else {
                performClick()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!zoomable) return false
            // Below 2.5 the picture zooms to 2.5; otherwise it returns to fit. From scale 1 the
            // factor is 2.5, and from scale 3 it is 1/3. keepInBounds then re-centres the result.
            val target = if (getScale() < DOUBLE_TAP_SCALE) DOUBLE_TAP_SCALE else MIN_SCALE
            val factor = target / getScale()
            suppMatrix.postScale(factor, factor, e.x, e.y)
            applyMatrix()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At fit scale the drag is declined, so there is nothing to pan.
            if (!zoomable || getScale() <= MIN_SCALE) return false
            // The distances are the previous position minus the current one, so they are negated
            // to follow the finger.
            suppMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }
    })

    init {
        // Calls super because the overridden setScaleType ignores every call. The matrix type is
        // needed for imageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX)
        ready = true
        // The width is still 0 here, so this only clears the matrices; the real fit comes in
        // onSizeChanged.
        resetToFit()
    }

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
        if (!zoomable) {
            // Turning zoom off also drops any current zoom and pan.
            suppMatrix.reset()
            applyMatrix()
        }
    }

    fun isZoomable(): Boolean = zoomable

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        viewTapListener = listener
    }

    /** The current zoom over the fitted picture: 1 when it fits the view. */
    fun getScale(): Float {
        // Only the x scale is read, which is enough because every scale applied here is uniform.
        // Translations do not change this value.
        val values = FloatArray(9)
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (ready) resetToFit()
    }

    override fun setScaleType(scaleType: ScaleType?) {
        // The picture is always placed through the matrix.
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetToFit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (zoomable) {
            scaleDetector.onTouchEvent(event)
        }
        // While a pinch is running, taps and scrolls are not detected.
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            parent?.requestDisallowInterceptTouchEvent(false)
        } else if (getScale() > MIN_SCALE) {
            // A zoomed picture keeps the drag for itself rather than a pager around it.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        // Always claims the event so the whole gesture keeps arriving here.
        return true
    }

    private fun resetToFit() {
        suppMatrix.reset()
        baseMatrix.reset()
        val d = drawable
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // Without a laid-out size, or with a drawable whose intrinsic size is not positive,
        // baseMatrix stays identity.
        if (d != null && w > 0 && h > 0 && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            val src = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            val dst = RectF(0f, 0f, w.toFloat(), h.toFloat())
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        }
        applyMatrix()
    }

    private fun applyMatrix() {
        keepInBounds()
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        imageMatrix = drawMatrix
    }

    /** Keeps the zoomed picture over the view: centred along a side shorter than the view, edge to edge otherwise. */
    private fun keepInBounds() {
        val d = drawable ?: return
        // The combined matrix maps the drawable's bounds to where the picture currently sits in
        // the view.
        val m = Matrix(baseMatrix).apply { postConcat(suppMatrix) }
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(rect)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        // In a view 1000 px wide, a picture 2000 px wide with its left edge at 200 gets dx = -200
        // to close the gap. A picture 800 px wide at left 50 gets dx = 100 - 50 = 50, which
        // centres it.
        val dx = when {
            rect.width() <= w -> (w - rect.width()) / 2 - rect.left
            rect.left > 0 -> -rect.left
            rect.right < w -> w - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= h -> (h - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < h -> h - rect.bottom
            else -> 0f
        }
        // The correction goes into suppMatrix, so the matrix that applyMatrix builds next already
        // includes it.
        suppMatrix.postTranslate(dx, dy)
    }

    companion object {
        const val MIN_SCALE = 1f
        const val DOUBLE_TAP_SCALE = 2.5f
        const val MAX_SCALE = 4f
    }
}
