/*
 * A NestedScrollView that passes every scroll offset change to one registered listener and can
 * tell whether it has scrolled to the bottom of its content. The touch slop is read from the
 * system ViewConfiguration at construction. On a touch down, the view records the Y position and
 * refuses to intercept once the content is at its bottom edge. Move, up and all other events are
 * left to the parent class's interception logic.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class ObserveScrollView : NestedScrollView {

    /**
     * 标识如下
     **/
    private var mLastMotionY: Float = 0f
    /**
     * Scaled system touch slop in pixels. Each constructor sets it, so it is never left at 0 after
     * construction.
     */
    private var mTouchSlop: Int = 0

    /**
     * 滚动监听listener和Listener的回调接口
     */
    private var listener: OnScrollChangedListener? = null

    interface OnScrollChangedListener {
        fun onScrolled(x: Int, y: Int)
    }

    /**
     * Only one listener is held; registering again replaces the previous one instead of adding to
     * a list.
     */
    fun addOnScrollChangedListener(listener: OnScrollChangedListener) {
        this.listener = listener
    }

    private fun initTouchSlop() {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context) : super(context) {
        initTouchSlop()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initTouchSlop()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initTouchSlop()
    }

    /**
     * @return true 代表已经滑到最底部, false 代表还没
     */
    protected val isReadyForPullEnd: Boolean
        get() {
            // With no child there is nothing to scroll, so the view is never treated as at the
            // bottom.
            val scrollViewChild = getChildAt(0) ?: return false
            val scrollY = scrollY
            // The maximum scroll offset is the child height minus the view's height. For example,
            // a 2000 px child in an 800 px view gives 1200, so any scrollY of 1200 or more counts
            // as the bottom.
            val childHeight = scrollViewChild.height - height
            return scrollY >= childHeight
        }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // 按下的时候，记录该位置
            MotionEvent.ACTION_DOWN -> {
                // 记录当前数据
                mLastMotionY = ev.y
                // On a down event, the view intercepts only if the parent class would and the
                // content is not already at its bottom. At the bottom, the touch stays with the
                // children.
                return super.onInterceptTouchEvent(ev) && !isReadyForPullEnd
            }

            // 滑动时的提示逻辑
            MotionEvent.ACTION_MOVE -> {
                // A positive yDiff means the finger has moved down since the last down event.
                val yDiff = ev.y - mLastMotionY
                if (Math.abs(yDiff) > mTouchSlop && yDiff >= 1.0f) {
                }
                return super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_UP -> return super.onInterceptTouchEvent(ev)

            else -> return super.onInterceptTouchEvent(ev)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The listener receives the current scroll offsets read after the parent class has updated
        // its state, not the old values.
        listener?.onScrolled(scrollX, scrollY)
    }

}
