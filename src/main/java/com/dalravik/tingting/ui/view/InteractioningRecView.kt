/*
 * A RecyclerView that blocks all touch input and scrolls a list of strings on its own, in a loop.
 * Each constructor calls addViewFun, which sets up InteractionRecViewAdapter, a vertical
 * AutoScrollLayoutManager and the scroll listener before any data arrives. setDataShow loads the
 * strings, jumps to the top, and then starts a smooth scroll toward the end. When that scroll
 * stops with the last item fully visible, the listener jumps back to position 0 and starts the
 * same scroll again.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

import com.dalravik.tingting.ui.adapter.InteractionRecViewAdapter
import com.tt.common.log.Logger

class InteractioningRecView : RecyclerView {
    constructor(context: Context) : super(context) {
        addViewFun()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addViewFun()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addViewFun()
    }

    class MyONScrollListner(view: InteractioningRecView) : RecyclerView.OnScrollListener() {
        private val mView = view
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Logger.error("MyONScrollListnerTTlog", "Run")
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//判断滚动停止
                // This cast only works because addViewFun installs an AutoScrollLayoutManager; any
                // other layout manager would throw here.
                val layoutManager = recyclerView.layoutManager as AutoScrollLayoutManager
                // For example, with 5 items, the loop restarts once index 4 is fully visible.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                    //显示到底部
                    layoutManager.scrollToPosition(0)
                    mView.smoothScrollToPosition(mView.getDataCount())
                }
            }
        }
    }


    /**
     * Returning true intercepts every touch, so child rows never receive touch events.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        //防止滑动
        return true
    }

    /**
     * The event is consumed without calling super, so the user cannot drag or fling the list.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        //防止滑动
        return true
    }

    override fun getBottomFadingEdgeStrength(): Float {//不显示底部渐隐边缘
        return 0.0f

    }


    private val curDatas = ArrayList<String>()
    /**
     * Assigned in addViewFun, which every constructor calls.
     */
    private lateinit var recViewadapter: InteractionRecViewAdapter

    private fun addViewFun() {
        recViewadapter = InteractionRecViewAdapter(context)
        layoutManager = AutoScrollLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = recViewadapter
        addOnScrollListener(MyONScrollListner(this))
    }

    fun setDataShow(datas: ArrayList<String>) {
        // Clearing first makes each call replace the old contents instead of appending to them.
        curDatas.clear()
        curDatas.addAll(datas)
        recViewadapter.setData(curDatas)
        recViewadapter.notifyDataSetChanged()
        (layoutManager as LinearLayoutManager).scrollToPosition(0)
        // Both runnables are posted together, so the 80 ms one-pixel nudge always runs before the
        // 1000 ms smooth scroll.
        postDelayed(
                {
                    scrollBy(0, 1)
                },
                80
        )
        postDelayed(
                {
                    // The item count is read when the runnable runs, not when it is posted.
                    smoothScrollToPosition(recViewadapter.itemCount)
                },
                1000
        )

    }

    fun getDataCount(): Int {
        return recViewadapter.itemCount
    }

}
