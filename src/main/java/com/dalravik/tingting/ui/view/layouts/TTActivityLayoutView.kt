/*
 * Inflates overlayer_home_act_tt_activity into this FrameLayout, so it shows that layout whether
 * built in code or from XML.
 */
package com.dalravik.tingting.ui.view.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dalravik.tingting.R

/**
 * 活动触发的时候显示的 布局
 */
class TTActivityLayoutView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors chain here, so initView runs once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        View.inflate(context,R.layout.overlayer_home_act_tt_activity,this)
        requestLayout()
    }
}
