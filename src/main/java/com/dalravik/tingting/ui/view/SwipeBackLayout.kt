/*
 * Moves an activity's content into a draggable frame and finishes the activity once that content
 * has slid fully off to the right. attachToActivity must run first: until then mContentView is
 * null, so tryCaptureView captures nothing. Touches go to the ViewDragHelper through
 * onInterceptTouchEvent and onTouchEvent. On release the content settles at 0 or at the full
 * width, computeScroll drives that animation frame by frame, and onViewPositionChanged finishes
 * the activity when the left edge reaches the width. setEnableGesture turns the drag off.
 */
package com.dalravik.tingting.ui.view

import android.app.Activity
import android.content.Context
import android.support.v4.widget.ViewDragHelper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 右滑返回：attachToActivity 把 Activity 的内容视图移入本布局，再把本布局放回 DecorView；
 * 从左边缘向右拖过三分之一宽度（或快速右滑）后关闭 Activity，否则内容弹回。
 */
class SwipeBackLayout(context: Context) : FrameLayout(context) {

    private var mActivity: Activity? = null
    private var mContentView: View? = null
    private var mEnableGesture = true
    private var mOnSwipeListener: (() -> Unit)? = null

    private val mDragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the activity's content can be captured, and only when the pointer went down on
            // the left edge, which init enables for tracking.
            return child === mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)
        }

        override fun getViewHorizontalDragRange(child: View): Int = width

        // Keeps the content between its resting place and the right edge. With a width of 1080, a
        // left of -20 becomes 0 and a left of 1200 becomes 1080.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = Math.min(Math.max(left, 0), width)

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // With a width of 1080, a release at left 400 finishes because 400 > 360. At left 300
            // it finishes only if the horizontal velocity is over four times the helper's minimum
            // fling velocity.
            val finish = xvel > mDragHelper.minVelocity * 4 || releasedChild.left > width / 3
            mDragHelper.settleCapturedViewAt(if (finish) width else 0, 0)
            // Starts the redraw whose computeScroll steps the settle animation.
            invalidate()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // The width check stops a layout with zero width, where left 0 already equals the
            // width, from finishing the activity.
            if (left >= width && width > 0) {
                mOnSwipeListener?.invoke()
                mActivity?.run {
                    finish()
                    // No exit animation is played, because the content has already slid off
                    // screen.
                    overridePendingTransition(0, 0)
                }
            }
        }
    })

    init {
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
    }

    fun attachToActivity(activity: Activity) {
        mActivity = activity
        val decor = activity.window.decorView as ViewGroup
        // The decor's first child is the activity's content. It is removed before being added here
        // because a view can have only one parent.
        val content = decor.getChildAt(0)
        decor.removeView(content)
        addView(content)
        mContentView = content
        decor.addView(this)
    }

    fun bindActivity(activity: Activity) {
        attachToActivity(activity)
    }

    fun setOnSwipeListener(listener: () -> Unit) {
        mOnSwipeListener = listener
    }

    fun setEnableGesture(enable: Boolean) {
        mEnableGesture = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!mEnableGesture) return false
        return mDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the gesture is off, touches get FrameLayout's default handling.
        if (!mEnableGesture) return super.onTouchEvent(event)
        mDragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true
    }

    override fun computeScroll() {
        // Each call moves the captured view one step toward its target, and another frame is
        // requested until settling ends.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }
}
