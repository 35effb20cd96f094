/*
 * Abstract vertical LinearLayout that inflates a shared title row (title, "more" text and divider)
 * when constructed and then has subclasses build their content in initContent. The data list of K
 * comes in through the constructor, and subclasses keep their item views of type T in
 * item_layout_views. Since this runs from the base init block, initContent executes before the
 * subclass's own property initializers.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.tt.base.utils.DensityUtils

/**
 * 带有标题的View模板
 */
abstract class BaseTitleLayoutView<T, K>(context: Context, protected var data: List<K>) : LinearLayout(context) {

    protected lateinit var tagTitle: TextView
    protected lateinit var tagMore: TextView
    protected lateinit var tagLineView: View
    protected var item_layout_views: MutableList<T> = mutableListOf()

    private fun initTitleLayout() {
        this.orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        // 初始化标题内容
        val view = LayoutInflater.from(context).inflate(com.dalravik.tingting.R.layout.tt_common_tag_view_title, this, false)
        (view.layoutParams as LinearLayout.LayoutParams).apply {
            // Sets a fixed title-row height of 42.67 dp with a 4 dp top margin, overriding the
            // layout file's values.
            height = DensityUtils.dp2px(TTApplication.getAppContext(), 42.67f)
            topMargin = DensityUtils.dp2px(TTApplication.getAppContext(), 4f)
        }
        tagTitle = view.findViewById(R.id.tag_title)
        tagMore = view.findViewById(R.id.tag_more)
        tagLineView = view.findViewById(R.id.tag_line_view)
        addView(view)
        // 初始化内容
        initContent()

        // Called by hand because this view is built in code, so no XML inflation triggers it.
        onFinishInflate()
    }

    init {
        initTitleLayout()
    }

    abstract fun initContent()
}
