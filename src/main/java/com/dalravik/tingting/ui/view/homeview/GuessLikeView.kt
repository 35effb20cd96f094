/*
 * Shows a recommendation block in one of two modes: a placeholder card with a survey button, or a
 * three-column grid of six cover cards paged out of a longer list. Each constructor inflates the
 * layout and then calls onFinishInflate itself, which binds the child views, sizes the placeholder
 * image and wires the click listeners. updateContent picks the mode from status and, for a full
 * list, shows the first page. The change-data button then steps pageIndex, and refreshContent
 * copies that slice into pageList for the inner adapter. Grey mode swaps both the placeholder art
 * and the cover images, and taps go out through one shared callback.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.GuessLikeInfo
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

class GuessLikeView : BaseFrameLayout {

    /**
     * Block id passed to the exposure and click statistics; it is set on each updateContent call.
     */
    private var moduleId = 0

    /**
     * 根布局
     */
    private lateinit var rootView: RelativeLayout

    /**
     * 线
     */
    private lateinit var viewLine: View

    /**
     * 猜你喜欢标题
     */
    private lateinit var tvLikeTitle: TextView

    /**
     * 换一换布局
     */
    private lateinit var rlChangeDataLayout: RelativeLayout

    /**
     * 内容布局
     */
    private lateinit var llContentLayout: LinearLayout

    /**
     * 猜你喜欢无数据布局
     */
    private lateinit var rlNoContentLayout: RelativeLayout

    /**
     * 背景图
     */
    private lateinit var ivGuessLikeNoContent: ImageView

    /**
     * 开启问卷调查布局
     */
    private lateinit var rlOpenSurvey: RelativeLayout

    /**
     * 内容列表
     */
    private lateinit var rvContent: RecyclerView
    /**
     * Full result from the latest updateContent call; pages are cut from it six items at a time.
     */
    private lateinit var dataList: List<GuessLikeInfo>
    /**
     * Reused buffer for the visible page; refreshContent clears and refills it before handing it
     * to the adapter.
     */
    private lateinit var pageList: MutableList<GuessLikeInfo>
    /**
     * One-based page number; it stays 0 until a full list arrives, and the change-data click then
     * keeps it within 1..10.
     */
    private var pageIndex: Int = 0
    /**
     * 0 means content and 1 means no content; starting at 1 keeps the change-data button inert
     * until content is set.
     */
    private var status = 1

    /**
     * Receives (type, content) for a card tap and (-1, "") for the survey button; both taps do
     * nothing while it is null.
     */
    private var clickCallback: ((Int, String) -> Unit)? = null

    /**
     * Every constructor ends in initView, so the views are bound however this view is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }


    /**
     * 初始化视图
     */
    private fun initView() {
        // Both lists start empty, so neither is read as an uninitialised lateinit before the first
        // update.
        dataList = mutableListOf()
        pageList = mutableListOf()
        // attachToRoot is false, so inflate returns the RelativeLayout itself; it is kept in
        // rootView and only then attached by addView.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_guess_like_layout, this, false) as RelativeLayout
        addView(rootView)
        // This must follow inflation: onFinishInflate looks up every child inside rootView and
        // fills the lateinit fields that updateContent uses.
        onFinishInflate()
    }

    /**
     * 更新内容
     *
     * @param status 状态,0-有内容,1-无内容
     * @param data 数据结果
     * @param title 标题
     */
    fun updateContent(status: Int, data: List<GuessLikeInfo>, title: String = "", moduleId: Int) {
        this.moduleId = moduleId
        applyVisibility(viewLine)
        this.dataList = data
        this.status = status
        // Status 1 shows the placeholder and reloads its art so the current grey setting applies;
        // any other value shows the grid.
        if (status == 1) {
            rlNoContentLayout.visibility = View.VISIBLE
            llContentLayout.visibility = View.GONE
            updateBackground()
        } else {
            rlNoContentLayout.visibility = View.GONE
            llContentLayout.visibility = View.VISIBLE
            tvLikeTitle.text = title
            // Only a list of exactly 60 items, ten pages of six, is paged, and pageIndex resets to
            // 1 so the first six show. Any other size leaves the adapter with whatever it last
            // held.
            if (dataList.isNotEmpty() && dataList.size == 60) {
                pageIndex = 1
                refreshContent()
            }
        }

        // Exposure is reported once per update in both modes, using the moduleId stored above.
        exposureEventStatistics(
            EventTypeEnum.SY_guess_exposure,
            this.moduleId,
            extras = buildBlockInfo(title, 4)
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewLine = rootView.findViewById(R.id.view_guess_like_line)
        tvLikeTitle = rootView.findViewById(R.id.tv_guess_like_title)
        rlChangeDataLayout = rootView.findViewById(R.id.rl_guess_like_change_data_layout)
        llContentLayout = rootView.findViewById(R.id.ll_guess_like_content_layout)
        rlNoContentLayout = rootView.findViewById(R.id.rl_guess_like_no_content_layout)
        ivGuessLikeNoContent = rootView.findViewById(R.id.iv_guess_like_no_content_bg)
        // The placeholder spans the screen width minus 32dp, and its height is then a fixed
        // fraction of that width.
        ivGuessLikeNoContent.layoutParams.width = DisplayUtils.getScreenWidth() - DensityUtils.dpToPx(
            ivGuessLikeNoContent.context, 32f
        )
        ivGuessLikeNoContent.layoutParams.height = (ivGuessLikeNoContent.layoutParams.width * 0.3617886178861789).toInt()
        rlOpenSurvey = rootView.findViewById(R.id.rl_guess_like_open_survey_layout)
        rvContent = rootView.findViewById(R.id.rv_guess_like_content)
        // The grid has three fixed columns. Nested scrolling is off so it sizes with the page
        // instead of scrolling on its own.
        val gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        rvContent.isNestedScrollingEnabled = false
        rvContent.layoutManager = gridLayoutManager
        val adapter = GuessLikeAdapter()
        rvContent.adapter = adapter

        // Taps are ignored in no-content mode. pageIndex wraps after ten: on page 10 a tap gives
        // 11, minus 10 is 1, so the first page shows again.
        rlChangeDataLayout.setOnClickListener {
            if (status == 0) {
                pageIndex++
                if (pageIndex > 10) {
                    pageIndex -= 10
                }
                refreshContent()
                this@GuessLikeView.clickEventStatistics(EventTypeEnum.SY_switch_click,moduleId)
            }
        }
        // The survey button reuses the item callback with type -1 and an empty string, so the
        // caller can tell it apart from a card.
        rlOpenSurvey.setOnClickListener {
            clickCallback?.invoke(-1, "")
        }
    }

    /**
     * 刷新数据内容
     */
    private fun refreshContent() {
        pageList.clear()
        // Page p covers indices (p-1)*6 through p*6-1, so page 3 gives 12..17. A start index past
        // the end of the list leaves the page empty.
        val startIndex = (pageIndex - 1) * 6
        pageList.apply {
            if (startIndex < dataList.size) {
                var index = startIndex
                // The do-while can add before testing because the start index was checked above.
                // It stops at the page end or the list end, so a short last page is kept.
                do {
                    add(dataList[index])
                    index++
                } while (pageIndex * 6 != index && index < dataList.size)
            }
        }
        (rvContent.adapter as GuessLikeAdapter).setData(pageList)
    }

    /**
     * 更新背景
     */
    private fun updateBackground() {
        // Grey art is used only when this view allows grey mode and the display is in grey mode.
        // Both branches apply the same BorderTransformation and differ only in the image and the
        // button background.
        if (allowGreyModel && DisplayUtils.isGrayMode()) {
            Glide.with(context).load(R.drawable.ic_guess_like_gray)
                .transform(BorderTransformation(DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)))
                .into(ivGuessLikeNoContent)
            rlOpenSurvey.setBackgroundResource(R.drawable.ic_guess_like_btn_gray_bg_shape)
        } else {
            Glide.with(context).load(R.drawable.ic_guess_like_default)
                .transform(BorderTransformation(DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)))
                .into(ivGuessLikeNoContent)
            rlOpenSurvey.setBackgroundResource(R.drawable.ic_guess_like_btn_bg_shape)
        }
    }

    /**
     * Only views that allow grey mode react. Placeholder mode reloads its art, while content mode
     * rebinds every card so bindHolder picks the grey or normal cover.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            if (status == 1) {
                updateBackground()
            } else {
                (rvContent.adapter as GuessLikeAdapter).notifyDataSetChanged()
            }
        }
    }

    /**
     * 设置点击猜你喜欢View回调
     *
     * @param method 回调
     */
    fun setClickGuessLikeViewMethod(method: (Int, String) -> Unit) {
        clickCallback = method
    }

    /**
     * Binds GuessLikeInfo items into cover cards. As an inner class it reads context, moduleId and
     * clickCallback from the enclosing view.
     */
    inner class GuessLikeAdapter : RVBaseAdapter<GuessLikeInfo, CardViewHolder>() {
        override fun getViewHolder(itemView: View): CardViewHolder {
            return CardViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.item_album_and_program_card
        }

        override fun bindHolder(holder: CardViewHolder, position: Int, data: GuessLikeInfo) {
            super.bindHolder(holder, position, data)
            val params = holder.rlBaseLayout.layoutParams as RelativeLayout.LayoutParams

            // The start margin grows by column: 16, 17 and 18dp for columns 0, 1 and 2, so
            // position 4 gets 17dp.
            when (position % 3) {
                0 -> {
                    params.marginStart = DensityUtils.dpToPx(context, 16f)
                    params.marginEnd = DensityUtils.dpToPx(context, 0f)
                }
                1 -> {
                    params.marginStart = DensityUtils.dpToPx(context, 17f)
                    params.marginEnd = DensityUtils.dpToPx(context, 0f)
                }
                else -> {
                    params.marginStart = DensityUtils.dpToPx(context, 18f)
                    params.marginEnd = DensityUtils.dpToPx(context, 0f)
                }
            }
            params.bottomMargin = DensityUtils.dpToPx(context, 14.7f)

            // The cover is a square whose side is a fixed fraction of the screen width, so the
            // three columns scale with the device.
            holder.ivCover.layoutParams.width =
                (DisplayUtils.getScreenWidth() * 0.2685185f).toInt()
            holder.ivCover.layoutParams.height = holder.ivCover.layoutParams.width
            // Grey mode loads img_gray and normal mode loads img. An empty URL in either mode
            // falls back to the default cover, with no placeholder and no border.
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                if (!TextUtils.isEmpty(data.img_gray)) {
                    Glide.with(this@GuessLikeView)
                        .load(data.img_gray)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(
                            BorderTransformation(
                                DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"),
                                DensityUtils.dpToPx(context, 3f)
                            )
                        )
                        .into(holder.ivCover)
                } else {
                    Glide.with(this@GuessLikeView).load(R.drawable.ic_cover_default).into(holder.ivCover)
                }
            } else {
                if (!TextUtils.isEmpty(data.img)) {
                    Glide.with(this@GuessLikeView).load(data.img).placeholder(R.mipmap.hot_program_default)
                        .transform(
                            BorderTransformation(
                                DensityUtils.dpToPx(context, 0.3f),
                                Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)
                            )
                        )
                        .into(holder.ivCover)
                } else {
                    Glide.with(this@GuessLikeView).load(R.drawable.ic_cover_default).into(holder.ivCover)
                }
            }
            holder.tvTitle.text = data.title

            // Statistics are recorded only when a callback is set, and they carry the position
            // within the current page, 0..5.
            holder.rlBaseLayout.setOnClickListener {
                clickCallback?.let {
                    it.invoke(data.type, data.content)
                    clickEventStatistics(
                        EventTypeEnum.SY_guess_click,
                        moduleId,
                        position,
                        value = data,
                        type = 4
                    )
                }
            }
            // This is sent on every bind, so a card that is rebound, for example after a grey-mode
            // change, is reported again.
            exposureEventStatistics(
                EventTypeEnum.SY_guess_item_exposure,
                moduleId,
                position,
                value = data,
                type = 4
            )
        }
    }

}
