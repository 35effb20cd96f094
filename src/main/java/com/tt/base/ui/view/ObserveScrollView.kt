/*
 * A NestedScrollView that forwards every scroll change to one registered listener and, on a touch
 * down, declines to intercept once the content is scrolled to its end. Each constructor reads the
 * touch slop, the last touch-down y is recorded for move events, and isReadyForPullEnd decides the
 * end-of-content case for the down branch.
 */
package com.tt.base.ui.view

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

class ObserveScrollView : NestedScrollView {


    interface OnScrollChangedListener {
        fun onScrolled(scrollX: Int, scrollY: Int)
    }

    private var mLastMotionY = 0f
    private var mTouchSlop = 0
    /**
     * Only one listener is kept; each call to addOnScrollChangedListener replaces the previous
     * one.
     */
    private var listener: OnScrollChangedListener? = null

    private fun initTouchSlop() {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    fun addOnScrollChangedListener(listener: OnScrollChangedListener) {
        this.listener = listener
    }

    constructor(context: Context) : super(context) {
        initTouchSlop()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initTouchSlop()
    }

    /**
     * True once the first child's bottom is reached: with a 1500 px child in a 1000 px view, any
     * scrollY of 500 or more returns true; with no child it returns false.
     */
    protected fun isReadyForPullEnd(): Boolean {
        val scrollViewChild = getChildAt(0)
        return if (scrollViewChild != null) {
            scrollY >= scrollViewChild.height - height
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.y - mLastMotionY
                if (abs(deltaY) > mTouchSlop && deltaY >= 1) {
                    return super.onInterceptTouchEvent(ev)
                }else{
                    return super.onInterceptTouchEvent(ev)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                mLastMotionY = ev.y
                // At the end of content this returns false even when the parent would intercept,
                // so a down there is passed on to the children.
                return super.onInterceptTouchEvent(ev) && !isReadyForPullEnd()
            }
            else -> return super.onInterceptTouchEvent(ev)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initTouchSlop()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (listener != null) {
            listener?.onScrolled(scrollX, scrollY)
        }
    }

}
