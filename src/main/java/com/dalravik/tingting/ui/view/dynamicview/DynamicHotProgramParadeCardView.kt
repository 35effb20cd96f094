/*
 * Displays a program-schedule card with a cover, a title and an airing time range, and opens the
 * program's web page when tapped. It uses the same pattern as the audio card: each constructor
 * inflates a child layout, adds it, and calls onFinishInflate to look up the views and attach the
 * click handler. setData stores the program and fills the views.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicContentProgramInfo
import com.dalravik.tingting.common.utils.onClick
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils

class DynamicHotProgramParadeCardView : FrameLayout {
    private lateinit var cardCoverView: SimpleDraweeView
    private lateinit var titleView: TextView
    private lateinit var timeView: TextView
    private lateinit var baseLayout: RelativeLayout

    private var programInfo: DynamicContentProgramInfo? = null


    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    /**
     * Does nothing before setData. Otherwise it hands the program's web_url to WebActivity.
     */
    private fun clickItemAudio() {
        programInfo?.let {
            WebActivity.gotoBgHeadlineDetail(context, it.web_url)
        }
    }

    private fun initLayout() {
        baseLayout = LayoutInflater.from(context).inflate(R.layout.item_hot_dynamic_program_card, this, false) as RelativeLayout
        addView(baseLayout)
        onFinishInflate()
    }

    /**
     * The times are in seconds and become milliseconds for formatting. Converting to Long before
     * multiplying keeps large values from overflowing Int. If either time is zero or negative, an
     * empty string is returned, which blanks the time text. For example, s_time 0 gives "", while
     * positive s_time and e_time give "start - end".
     */
    private fun formatTime(programInfo: DynamicContentProgramInfo) : String {
        if (programInfo.s_time <= 0 || programInfo.e_time <= 0)
            return ""
        val stime = TimeUtils.formatStartTime(programInfo.s_time.toLong() * 1000)
        val etime = TimeUtils.formatEndTime(programInfo.e_time.toLong() * 1000)
        return stime + " - " + etime
    }

    private fun fillData() {
        programInfo?.let {
            // An empty cover skips the load and leaves the current image unchanged.
            if (!TextUtils.isEmpty(it.cover)) {
                ImageShowUtils.loadFrescoWhenLaidOut(it.cover, cardCoverView)
            }
            titleView.text = it.title
            timeView.text = formatTime(it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        cardCoverView = findViewById(R.id.sdv_hot_dynamic_program_card)
        titleView = findViewById(R.id.tv_hot_dynamic_program_card_title)
        timeView = findViewById(R.id.tv_hot_dynamic_progam_card_time)
        baseLayout.onClick {
            clickItemAudio()
        }
    }

    fun setData(info: DynamicContentProgramInfo) {
        this.programInfo = info
        fillData()
    }
}
