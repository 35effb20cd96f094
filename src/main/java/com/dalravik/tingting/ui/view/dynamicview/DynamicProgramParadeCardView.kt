/*
 * Displays a program card with a cover, a title and a time range, and opens the program's web page
 * when tapped. Each constructor inflates the card layout and looks up its child views; setData
 * then stores a DynamicContentProgramInfo and fills the views from it.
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
import com.dalravik.tingting.common.utils.setOnClickAction
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils

/**
 * 动态节目巡航卡片
 */

class DynamicProgramParadeCardView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }
    /**基础化Layout*/
    private lateinit var baseLayout : RelativeLayout;
    /**封面*/
    private lateinit var coverView : SimpleDraweeView;
    /**标题*/
    private lateinit var titleView : TextView;
    /**时间*/
    private lateinit var timeView : TextView;
    /**数据模型*/
    private var programInfo : DynamicContentProgramInfo? = null;
    /**
     * 初始化视图
     */
    private fun initView(){
        // Inflated without attaching, so the RelativeLayout can be kept as baseLayout and added
        // explicitly; onFinishInflate is then called directly, so the child lookups and the click
        // action also run when the view is built in code.
        baseLayout = LayoutInflater.from(context).inflate(R.layout.item_dynamic_program_card, this, false) as RelativeLayout;
        this.addView(baseLayout);
        onFinishInflate();
    }

    /**
     * 卡片单击事件
     */
    private fun onCardClick(){
        // Before setData there is no programInfo, so a tap does nothing.
        programInfo?.let { WebActivity.gotoBgHeadlineDetail(context, it.web_url) }
    }

    /**
     * 格式化时间格式
     */
    private fun formatTimeRange(programInfo: DynamicContentProgramInfo) : String{
        //已经转化为毫秒来计算 >0处理
        if(programInfo.s_time > 0 &&  programInfo.e_time >0){
            // s_time and e_time are multiplied by 1000 to give milliseconds; if either is zero or
            // negative, the time text is empty.
            val stattTime = TimeUtils.formatStartTime(programInfo.s_time*1000L)
            val endTime = TimeUtils.formatEndTime(
                programInfo.e_time*1000L)
            return stattTime +" - "+endTime;
        }
        return "";
    };

    private fun bindData(){
        programInfo?.let {
            val image = it.cover
            // An empty cover skips loading and leaves coverView unchanged.
            if(!TextUtils.isEmpty(image)){
                ImageShowUtils.loadFrescoWhenLaidOut(image, coverView);
            }
            titleView.text = it.title;
            timeView.text  = formatTimeRange(it);
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        coverView = findViewById<SimpleDraweeView>(R.id.sdv_dynamic_program_card);
        titleView = findViewById<TextView>(R.id.tv_dynamic_program_card_title);
        timeView = findViewById<TextView>(R.id.tv_dynamic_progam_card_time);
        // The click action goes on the inflated baseLayout, which fills this FrameLayout's card
        // area.
        baseLayout.setOnClickAction{
           onCardClick()
        }
    }
    /**
     * 传入数据并且解析视图
     */
     fun setData(info: DynamicContentProgramInfo){
        this.programInfo = info;
        bindData()
    }
}
