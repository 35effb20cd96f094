/*
 * Lists up to five newest programs, each as a row with a cover, a title and a subtitle built from
 * the program name and its anchors. initContent creates exactly five rows in item_layout_views and
 * adds them as children. setViewData binds rows 0 to 4 against the data list and hides the rows
 * that have no data. onFinishInflate sets the section title, wires the more link to
 * NewestProgramActivity and does the first bind. Tapping a row plays that program's content and
 * records a click event ranked by row.
 */
package com.dalravik.tingting.ui.view.discoveryview

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.NewProgramBean
import com.dalravik.tingting.common.utils.setOnSingleClick
import com.dalravik.tingting.ui.activity.NewestProgramActivity
import com.dalravik.tingting.ui.view.BaseTitleLayoutView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.player.audio.CommonAudioRequest

/**
 * 文件描述：最新节目
 */
class LastestShowView(context: Context, new_program : List<NewProgramBean>) : BaseTitleLayoutView<RelativeLayout, NewProgramBean>(context, new_program) {
    /**
     * The click handler finds the row again in item_layout_views and reads data at that index when
     * tapped. After a later setViewData, a tap therefore uses the current list rather than the
     * bean bound here.
     */
    private fun bindItemView(layout : RelativeLayout, bean : NewProgramBean){
        val imageCover = layout.findViewById<SimpleDraweeView>(R.id.sdv_lastest_show_icon)//封面
        //加载封面
        if (!TextUtils.isEmpty(bean.file_url)){
            ImageShowUtils.instance.loadFrescoWhenLaidOut(bean.file_url, imageCover)
        }

        val tvTitle = layout.findViewById<TextView>(R.id.tv_lastest_show_music_title)//标题
        tvTitle.text = bean.title

        val tvSubtitle = layout.findViewById<TextView>(R.id.tv_lastest_show_anchor)//副标题，《节目名称》 ＋ 主播名
        val showName = "《${bean.program_name}》 ${ListJoinUtils.join(bean.anchor)}"
        tvSubtitle.text = showName

        layout.setOnClickListener {
            val position = item_layout_views.indexOf(it as RelativeLayout)
            val audioId = data[position].content
            CommonAudioRequest.playAlbumOrProgramsWithListener(audioId, type = 2)
            // 统计：最新节目点击
            StatisticsUtil.instance.recordUmengEventWithRankAndPair(StatisticsEventBean.TTStatisticsUmengEvent.DISCOVER_NEW, position + 1, arrayOf("audio_id", audioId))
        }
    }

    private fun clickMoreView() {
        context.startActivity(Intent(context,NewestProgramActivity::class.java))
        StatisticsUtil.instance.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.DISCOVER_NEW_MORE)
    }

    override fun initContent() {
        for (i in 0..4){
            val layout = LayoutInflater.from(context).inflate(R.layout.item_lastest_show_layout,this,false) as RelativeLayout
            item_layout_views.add(i,layout)
            addView(item_layout_views[i])
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val titleTag = findViewById<TextView>(R.id.tag_title)//标题
        titleTag.setText(R.string.newest_program)
        val tagMore = findViewById<View>(R.id.tag_more)
        tagMore.setOnSingleClick{ clickMoreView() }
        setViewData(data)
    }

    fun setViewData(new_programs : List<NewProgramBean>){
        data = new_programs
        // Rows past the data length are hidden with GONE so they take no space. For a list of 3,
        // rows 3 and 4 are hidden; entries after the fifth are never shown.
        for (i in 0..4){
            if (i < data.size){
                item_layout_views[i].visibility = View.VISIBLE
                bindItemView(item_layout_views[i], data[i])
            } else {
                item_layout_views[i].visibility = View.GONE
            }
        }
    }
}
