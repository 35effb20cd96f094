/*
 * Shows six fixed recommendation cards, each with a cover image and a title, and reports taps on
 * them. The init block inflates the layout and then calls onFinishInflate, which binds the card,
 * cover and title views by position from three parallel id arrays and decodes the completed-status
 * icon. bindData keeps the first six items and fills each card. Each card is tagged with its index
 * so its click handler can look up the matching item and pass it to the listener set through
 * setOnClickItemMethod. With fewer than six items, only the given callback runs.
 */
package com.dalravik.tingting.ui.view.searchview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchRecommendInfo
import com.dalravik.tingting.common.utils.isActivityDestroyed
import com.dalravik.tingting.ui.view.homeview.CenteredImageSpan
import com.bumptech.glide.Glide
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

/**
 *   搜索结果页 - 推荐列表
 */
class SearchRecommendOtherView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /** 卡片布局父容器 */
    private lateinit var rootView: LinearLayout
    /** 已完结图标 */
    private lateinit var beOverBitmap: Bitmap
    /** 点击事件回调 */
    private var onItemClickListener: ((SearchRecommendInfo) -> Unit)? = null
    /** 布局文件 id */
    private val rlBaseIds = intArrayOf(R.id.rl_search_result_recommend_card_base_layout_01,
            R.id.rl_search_result_recommend_card_base_layout_02, R.id.rl_search_result_recommend_card_base_layout_03,
            R.id.rl_search_result_recommend_card_base_layout_04, R.id.rl_search_result_recommend_card_base_layout_05, R.id.rl_search_result_recommend_card_base_layout_06)
    /**
     * Parallel to rlBaseIds: entry i in each array names a part of card i. onFinishInflate walks
     * rlBaseIds.indices, so all three arrays must have the same length.
     */
    private val ivCoverIds = intArrayOf(R.id.iv_search_result_recommend_cover_01, R.id.iv_search_result_recommend_cover_02,
            R.id.iv_search_result_recommend_cover_03, R.id.iv_search_result_recommend_cover_04,
            R.id.iv_search_result_recommend_cover_05, R.id.iv_search_result_recommend_cover_06)
    private val tvTitleIds = intArrayOf(R.id.tv_search_result_recommend_card_title_01, R.id.tv_search_result_recommend_card_title_02,
            R.id.tv_search_result_recommend_card_title_03, R.id.tv_search_result_recommend_card_title_04,
            R.id.tv_search_result_recommend_card_title_05, R.id.tv_search_result_recommend_card_title_06)
    /** 布局文件实例 */
    private val baseLayouts = mutableListOf<RelativeLayout>()
    /**
     * Filled in the same order as baseLayouts, so index i in each list is the same card and
     * matches recommendInfos index i.
     */
    private val coverViews = mutableListOf<ImageView>()
    private val titleViews = mutableListOf<TextView>()
    /** 推荐数据 */
    private val recommendInfos = mutableListOf<SearchRecommendInfo>()

    /**
     * Runs after whichever constructor is used, so the child views are bound before bindData can
     * be called.
     */
    init {
        initView()
    }

    /**
     * 新建span
     * @param title 节目标题
     * @param bitmap 完结图标
     */
    private fun buildTitleSpan(title: String, bitmap: Bitmap): SpannableStringBuilder {
        val titleLabel = "正"
        val spannableStringBuilder = SpannableStringBuilder(title)
        // Puts a one-character placeholder in front of the title. The span on [0, 1) then draws
        // the bitmap in its place: for a title "AB", the text becomes placeholder + "AB" and only
        // the placeholder is replaced by the icon.
        spannableStringBuilder.insert(0, titleLabel)
        val titleSpan = CenteredImageSpan(context, bitmap, 0)
        spannableStringBuilder.setSpan(titleSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * 初始化 View
     */
    private fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_search_result_recommend_other,
                this, false) as LinearLayout
        addView(rootView)
        // Called directly because the layout is inflated in code. It runs after addView so
        // findViewById can reach the children of rootView.
        onFinishInflate()
    }

    /**
     * 展示推荐内容
     * @param recommend 推荐列表
     * @param showNullActivity 数据不足时的回调
     */
    fun bindData(recommend: List<SearchRecommendInfo>, showNullActivity: () -> Unit) {
        // Clearing happens before the size check. After a short list, recommendInfos stays empty,
        // so the click guard ignores taps on cards still showing older content.
        if (recommendInfos.isNotEmpty()) {
            recommendInfos.clear()
        }
        //将后台返回的数据结构赋值到本地布局中
        //当节目大于等于6则显示节目列表 最多只显示6个
        if (!recommend.isNullOrEmpty() && recommend.size >= 6) {
            // For example, 8 items means only positions 0 to 5 are copied; exactly 6 are added as
            // they are. Five or fewer go to the else branch.
            if (recommend.size != 6) {
                for (position in 0 until 6) {
                    recommendInfos.add(recommend[position])
                }
            } else {
                recommendInfos.addAll(recommend)
            }
            for (index in 0 until recommendInfos.size) {
                val programInfo = recommendInfos[index]
                // An is_end of 0 shows the plain title; any other value shows the title with the
                // completed icon in front.
                titleViews[index].text =
                        if (programInfo.is_end == 0) programInfo.title
                        else buildTitleSpan(programInfo.title, beOverBitmap)
                //图片URL地址不为空且当前页面未销毁
                if (programInfo.img.isNotEmpty() && !isActivityDestroyed(ActivityStack.getInstance().getTopActivity())) {
                    Glide.with(ActivityStack.getInstance().getTopActivity())
                            .load(programInfo.img)
                            .placeholder(R.mipmap.hot_program_default)
                            .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f),
                                    Color.parseColor("#b4b4b4"), DensityUtils.dp2px(context, 3f)))
                            .into(coverViews[index])
                }
                // The click handler reads this tag to find the item for the card.
                baseLayouts[index].tag = index
            }
        } else {
            //数据不足6个,则回调 showNullActivity 将页面修改成无展示的状态
            showNullActivity.invoke()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        beOverBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_be_over, null)
        rlBaseIds.indices.forEach {
            //布局文件 id
            baseLayouts.add(it, findViewById(rlBaseIds[it]))
            //封面图片控件 id
            coverViews.add(it, findViewById<ImageView>(ivCoverIds[it]))
            //标题控件 id
            titleViews.add(it, findViewById<TextView>(tvTitleIds[it]))
            //点击事件
            baseLayouts[it].setOnClickListener {
                // A card that has never been bound has no Int tag, so the tap is ignored.
                val position = it.tag as? Int ?: return@setOnClickListener
                if (recommendInfos.isNotEmpty() && position < recommendInfos.size) {
                    val recommendInfo = recommendInfos[position]
                    onItemClickListener?.invoke(recommendInfo)
                }
            }
        }
    }

    /**
     * 设置 item 点击事件
     * @param method 回调方法
     */
    fun setOnClickItemMethod(method: (programInfo: SearchRecommendInfo) -> Unit) {
        // Replaces any earlier listener. Taps that happen before this call do nothing.
        onItemClickListener = method
    }
}
