package com.dalravik.tingting.ui.view.interpolator

import android.view.animation.PathInterpolator

/**
 * Eases along the cubic Bézier curve from (0, 0) to (1, 1) with the control points (x1, y1) and
 * (x2, y2), as CSS's cubic-bezier() does.
 */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : PathInterpolator(x1, y1, x2, y2)
