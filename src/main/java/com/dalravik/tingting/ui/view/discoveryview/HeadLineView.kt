/*
 * Shows up to two headline entries in one inflated row and hides the title bar of its base layout.
 * initContent inflates that single RelativeLayout and stores it in item_layout_views.
 * onFinishInflate hides the title container and binds the constructor data, and setViewData can
 * rebind later. All binding goes through bindHeadLines on item_layout_views[0], so initContent
 * must have run before any bind. Tapping a visible headline opens its url through WebActivity.
 */
package com.dalravik.tingting.ui.view.discoveryview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HeadLineBean
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.view.BaseTitleLayoutView

class HeadLineView(context: Context, headLines : List<HeadLineBean>) : BaseTitleLayoutView<RelativeLayout, HeadLineBean>(context, headLines) {
    /**
     * Both slots are set to INVISIBLE before deciding how many to show, so an empty list leaves
     * both hidden while keeping their space in the layout. Entries after the second are ignored: a
     * list of three shows titles 0 and 1 only.
     */
    private fun bindHeadLines(layout : RelativeLayout, list : List<HeadLineBean>){
        val layoutOne = layout.findViewById<LinearLayout>(R.id.ll_item_headline_layout_01)//第一个头条容器
        val layoutTwo = layout.findViewById<LinearLayout>(R.id.ll_item_headline_layout_02)//第二个头条容器
        val contentOne = layout.findViewById<TextView>(R.id.tv_item_headline_content_01)//第一个头条
        val contentTwo = layout.findViewById<TextView>(R.id.tv_item_headline_content_02)//第二个头条
        layoutOne.visibility = View.INVISIBLE
        layoutTwo.visibility = View.INVISIBLE
        contentOne.text = ""
        contentOne.text = ""
        when {
            list.size == 1 -> {//头条只有一条的情况
                layoutOne.visibility = View.VISIBLE
                contentOne.text = list[0].title
                layoutOne.setOnClickListener {
                    WebActivity.gotoBgHeadlineDetail(layout.context, list[0].url)
                }
            }
            list.size >= 2 -> {//头条有两条或两条以上的情况
                layoutOne.visibility = View.VISIBLE
                layoutTwo.visibility = View.VISIBLE
                //头条数据中取前两条
                contentOne.text = list[0].title
                contentTwo.text = list[1].title
                layoutOne.setOnClickListener {
                    WebActivity.gotoBgHeadlineDetail(layout.context, list[0].url)
                }
                layoutTwo.setOnClickListener {
                    WebActivity.gotoBgHeadlineDetail(layout.context, list[1].url)
                }
            }
        }
    }

    override fun initContent() {
        // The row is inflated with attachToRoot false and then added by hand, so it is both
        // tracked in item_layout_views and attached as a child.
        val layout = LayoutInflater.from(context).inflate(R.layout.item_headline_layout,this,false) as RelativeLayout
        item_layout_views.add(layout)
        addView(layout)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val tagTitleContainer = findViewById<RelativeLayout>(R.id.rl_tt_common_tag_view_title_base_layout)
        tagTitleContainer.visibility = View.GONE
        setViewData(data)
    }

    fun setViewData(headLines : List<HeadLineBean>){
        data = headLines
        bindHeadLines(item_layout_views[0], data)
    }
}
