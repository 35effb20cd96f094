/*
 * Builds a vertical list footer from top to bottom: a 1dp white line, a 7dp grey band, a 40.7dp
 * title, one inflated text row per entry in data, and 29.7dp of empty space. Every child is added
 * once from the constructor in that order. Nothing in the class rebuilds the views afterwards.
 */
package com.dalravik.tingting.ui.activity

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.tt.base.utils.DensityUtils

class UserGradeInfoFooterLayout(context: Context, val data: List<String>) : LinearLayout(context) {

    /**
     * Runs during construction, so the children exist as soon as the footer is created; calling
     * buildLayout again would append a second full set of views.
     */
    init {
        buildLayout()
    }

    fun buildLayout() {
        // List-view layout params: full width, and as tall as the stacked children.
        layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL

        // 添加一根白色的线
        val line = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 1f))
            setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // 添加灰色背景
        val grayView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 7f))
            setBackgroundColor(Color.parseColor("#f2f5f7"))
        }
        // 添加标题
        val title = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40.7f)
            )
            text = context.getString(R.string.level_permissions_title)
            // Converts 17dp to pixels and sets the size in PX units, so the title scales with
            // screen density but not with the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, context.resources.displayMetrics))
            setTextColor(Color.parseColor("#333333"))
            includeFontPadding = false
            // Only left and top padding are set; the top padding sits inside the fixed 40.7dp
            // height.
            setPadding(DensityUtils.dip2px(context, 16f), DensityUtils.dip2px(context, 18.7f), 0, 0)
        }

        addView(line)
        addView(grayView)
        addView(title)
        // 循环创建文字权限等级
        // 1、如果数据为空，则不做任何操作
        if(data.isEmpty()){

        } else {
            // 2、循环添加相应权限等级
            data.forEachIndexed { index, item ->
                // 填充文字的布局视图并设置内容
                LayoutInflater.from(context).inflate(R.layout.view_user_grade_info_footer_layout_text, null).also{ v ->
                    val content = v.findViewById<TextView>(R.id.tv_user_grade_info_footer_layout_content)
                    content.text = item
                }.let{ outView ->
                    // 将文字布局添加到视图
                    addView(outView)
                }
            }
        }

        // 底部留白
        val foot = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 29.7f)
            )
        }
        addView(foot)
    }
}
