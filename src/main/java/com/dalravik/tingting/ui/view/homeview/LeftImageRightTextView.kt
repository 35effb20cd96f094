/*
 * Shows a home-page recommendation block as a titled vertical list of cards with a cover image on
 * the left and text on the right, plus an optional "more" entry. Constructors inflate the layout,
 * and onFinishInflate then looks up the child views and installs a LeftRightAdapter. setData
 * stores the block's data, feeds the adapter and reports block exposure. The grey-mode and
 * media-state callbacks rebind the list with item statistics switched off, so repaints do not
 * repeat exposure events. Each bind reads the saved play state from preferences to choose the
 * play, pause or loading overlay for type 2 items.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LeftImageRightTextBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore

/**
 * 首页推荐-左图右文
 */
class LeftImageRightTextView : BaseMediaStateView {
    private lateinit var rootView: RelativeLayout
    private lateinit var tvTitle: TextView
    private lateinit var rlMore: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewLine: View
    /**
     * Item click callback set by setOnClickLeftImageRightTextView; while it is null, tapping a
     * card sends no click statistics, and only the Sensors view-click tracking runs.
     */
    private var clickListener: ((bean: LeftImageRightTextBean) -> Unit)? = null
    /**
     * Block source id passed to the exposure and click statistics calls; it stays 0 until setData
     * runs.
     */
    private var sourceId = 0
    private lateinit var modelMoreInfo: ModelMoreInfo
    /**
     * Starts empty so that onMediaStateChanged can run before setData without indexing into a
     * missing list.
     */
    private var dataList: List<LeftImageRightTextBean> = mutableListOf()
    private var title = ""

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Returns the pixel width of text drawn at 13dp, using a throwaway TextView only to obtain a
     * paint; setCompereContentValue compares the anchor text against this width for the
     * placeholder string.
     */
    private fun measureTextWidth(context: Context, text: String): Float {
        val textView = TextView(context)
        textView.text = text
        val textPaint = textView.paint
        textPaint.textSize = DensityUtils.dp2px(context, 13f).toFloat()
        return Layout.getDesiredWidth(textView.text.toString(), textPaint)
    }

    private fun initView() {
        // Inflated with attachToRoot false and then added by hand, so rootView keeps a typed
        // reference to the layout's RelativeLayout root.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_left_image_right_text, this, false) as RelativeLayout
        addView(rootView)
        // The child lookups and adapter setup live in onFinishInflate, so every lateinit view
        // field is set once any constructor returns.
        this.onFinishInflate()
    }

    private fun onMoreClick(v: View) {
        // The "11" argument is the same block code passed to the statistics calls; the callback is
        // skipped until setData has set modelMoreInfo.
        clickModelMore?.let {
            if (this::modelMoreInfo.isInitialized) {
                it("11", modelMoreInfo.type, modelMoreInfo.content, title)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 设置数据方法
     * @param list 列表数据
     * @param more 更多数据
     */
    fun setData(title: String, list: List<LeftImageRightTextBean>, more: ModelMoreInfo, sourceId: Int) {
        // Fields are stored before the views change, because bindHolder's click handler reads
        // sourceId when it runs.
        this.title = title
        this.modelMoreInfo = more
        this.sourceId = sourceId
        dataList = list
        applyVisibility(viewLine)
        // An empty title leaves the title view's current text in place instead of blanking it.
        if (!TextUtils.isEmpty(this.title)) {
            tvTitle.text = this.title
        }
        // Only is_show == 1 shows the more entry; any other value removes it from layout with
        // GONE.
        if (modelMoreInfo.is_show == 1) {
            rlMore.visibility = View.VISIBLE
        } else {
            rlMore.visibility = View.GONE
        }
        // The cast relies on onFinishInflate having installed a LeftRightAdapter.
        val adapter = recyclerView.adapter as LeftRightAdapter
        // Turned on so that binding this new data reports one item exposure per bound card.
        adapter.isStatistics = true
        adapter.setData(dataList)
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure, sourceId, 0, buildBlockInfo(title, 11), null, 0)
    }

    /**
     * Runs from initView, so rootView is already inflated when these lookups happen.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        viewLine = rootView.findViewById(R.id.view_left_image_right_text_line)
        tvTitle = rootView.findViewById(R.id.tv_left_right_title)
        rlMore = rootView.findViewById(R.id.rl_left_right_change_data_layout)
        recyclerView = rootView.findViewById(R.id.rv_left_right_content)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        val adapter = LeftRightAdapter()
        recyclerView.adapter = adapter
        // The listener is set once here and reads modelMoreInfo and title when clicked, so it
        // always uses the latest setData values.
        rlMore.setOnClickListener {
            onMoreClick(it)
        }
    }

    /**
     * 更新状态
     */
    override fun onGreyModelChanged() {
        // Rebinds with statistics off so that repainting for grey mode does not count as new item
        // exposure.
        if (allowGreyModel) {
            val adapter = recyclerView.adapter as LeftRightAdapter
            adapter.isStatistics = false
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 设置点击事件
     */
    fun setOnClickLeftImageRightTextView(method: (LeftImageRightTextBean) -> Unit) {
        clickListener = method
    }

    /**
     * 刷新当前界面的信息
     */
    override fun onMediaStateChanged() {
        // Only the first item's type is checked; the list is rebound to refresh the play overlays
        // only when that item is a type 2 entry.
        if (dataList.isNotEmpty() && dataList[0].type == 2) {
            val adapter = recyclerView.adapter as LeftRightAdapter
            adapter.isStatistics = false
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * 自定义单元View Holder
     */
    inner class LeftRightViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Looks up every card subview once when the holder is created, so bindHolder only sets
         * their state.
         */
        val ivLeftImage: ImageView = itemView.findViewById(R.id.iv_left_image)
        val tvLabelOver = itemView.findViewById(R.id.tv_label_over) as TextView
        val tvTitle = itemView.findViewById(R.id.tv_title_content) as TextView
        val tvSubTitle = itemView.findViewById(R.id.tv_subtitle_content) as TextView
        val tvCompereContent = itemView.findViewById(R.id.tv_compere_content) as TextView
        val tvPeriodsNumber = itemView.findViewById(R.id.tv_periods_number) as TextView
        val tvSinglePeriodsNumber = itemView.findViewById(R.id.tv_single_periods_number) as TextView
        val rlSingleContent = itemView.findViewById(R.id.rl_single_number_content) as RelativeLayout
        val rlBaseLayout = itemView.findViewById(R.id.rl_item_left_image_right_text_base_layout) as RelativeLayout
        val llLeftRightContent = itemView.findViewById(R.id.ll_item_left_right_content_layout) as LinearLayout
        val flMaskingLayout = itemView.findViewById(R.id.fl_left_right_card_masking_layout) as FrameLayout
        val ivControlerPlay = itemView.findViewById(R.id.fl_left_right_controler_play) as ImageView
        val ivControlerLoading = itemView.findViewById(R.id.fl_left_right_controler_loading) as ImageView
        val ivPeridosLogo = itemView.findViewById(R.id.iv_periods_logo) as ImageView
        val ivSinglePeridosLogo = itemView.findViewById(R.id.iv_single_periods_logo) as ImageView
        val viewLine: View = itemView.findViewById(R.id.view_item_left_right_line)
    }

    /**
     * 单元列表适配器
     */
    internal inner class LeftRightAdapter : RVBaseAdapter<LeftImageRightTextBean, BaseViewHolder>() {
        /**
         * When true, each bind sends an item exposure event; setData turns it on, and the
         * grey-mode and media-state refreshes turn it off.
         */
        var isStatistics = false

        override fun getViewHolder(itemView: View): BaseViewHolder {
            return LeftRightViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.item_left_image_right_text_layout
        }

        override fun bindHolder(holder: BaseViewHolder, position: Int, data: LeftImageRightTextBean) {
            super.bindHolder(holder, position, data)
            // Any other holder type gets only the base binding.
            if (holder !is LeftRightViewHolder) {
                return
            }
            // 保存的媒体播放状态，格式为 内容#TT#状态值
            val currentPlayStateKeyValue = PreferenceStore.getString("Mode_Meida_State_Key")
            val map = HashMap<String, Int>()
            // A value "abc#TT#3" yields the map {abc=3}; parts after the second one are ignored,
            // and a value without the separator leaves the map empty.
            if (currentPlayStateKeyValue.isNotEmpty()) {
                val arrys = currentPlayStateKeyValue.split("#TT#")
                if (!arrys.isNullOrEmpty() && arrys.size >= 2) {
                    map.put(arrys[0], arrys[1].toInt())
                }
            }
            // The grey image is used only when grey mode is allowed for this view and the display
            // is in grey mode; every other case loads img. A missing URL loads the default cover
            // without the border transformation.
            if (allowGreyModel) {
                if (DisplayUtils.isGrayMode()) {
                    if (!TextUtils.isEmpty(data.img_gray)) {
                        Glide.with(this@LeftImageRightTextView)
                                .load(data.img_gray)
                                .placeholder(R.mipmap.hot_program_default)
                                .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dp2px(context, 3f)))
                                .into(holder.ivLeftImage)
                    } else {
                        Glide.with(this@LeftImageRightTextView).load(R.drawable.ic_cover_default).into(holder.ivLeftImage)
                    }
                } else {
                    if (!TextUtils.isEmpty(data.img)) {
                        Glide.with(this@LeftImageRightTextView)
                                .load(data.img)
                                .placeholder(R.mipmap.hot_program_default)
                                .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dp2px(context, 3f)))
                                .into(holder.ivLeftImage)
                    } else {
                        Glide.with(this@LeftImageRightTextView).load(R.drawable.ic_cover_default).into(holder.ivLeftImage)
                    }
                }
            } else {
                if (!TextUtils.isEmpty(data.img)) {
                    Glide.with(this@LeftImageRightTextView)
                            .load(data.img)
                            .placeholder(R.mipmap.hot_program_default)
                            .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dp2px(context, 3f)))
                            .into(holder.ivLeftImage)
                } else {
                    Glide.with(this@LeftImageRightTextView).load(R.drawable.ic_cover_default).into(holder.ivLeftImage)
                }
            }
            holder.tvTitle.text = data.title
            holder.tvSubTitle.text = data.subtitle

            if (allowGreyModel) {
                setViewGreyModel(holder.tvLabelOver)
            }

            // Visibility is set on both branches because holders are recycled and may still show
            // the previous item's label.
            if (data.is_end == 1) {
                holder.tvLabelOver.visibility = View.VISIBLE
            } else {
                holder.tvLabelOver.visibility = View.GONE
            }
            // The last card hides its divider with INVISIBLE, which keeps the space the divider
            // takes up.
            if (itemCount - 1 == position) {
                holder.viewLine.visibility = View.INVISIBLE
            } else {
                holder.viewLine.visibility = View.VISIBLE
            }
            // Reset to visible first because a recycled holder may have hidden it for an earlier
            // item.
            holder.ivPeridosLogo.visibility = View.VISIBLE
            // Types 1 and 4 show the episode count, for example 12 becomes "12期"; a count of 0 or
            // less gives empty text and hides the logo. Other types show belong.
            holder.tvPeriodsNumber.text = if (data.type == 1 || data.type == 4) {
                if (data.audio_count > 0) {
                    holder.ivPeridosLogo.visibility = View.VISIBLE
                    "${data.audio_count}期"
                } else {
                    holder.ivPeridosLogo.visibility = View.GONE
                    ""
                }
            } else {
                "${data.belong}"
            }

            // Same rule as above for the single-row layout, so both layouts carry matching text
            // and can be swapped after measuring.
            holder.ivSinglePeridosLogo.visibility = View.VISIBLE
            holder.tvSinglePeriodsNumber.text = if (data.type == 1 || data.type == 4) {
                if (data.audio_count > 0) {
                    holder.ivSinglePeridosLogo.visibility = View.VISIBLE
                    "${data.audio_count}期"
                } else {
                    holder.ivSinglePeridosLogo.visibility = View.GONE
                    ""
                }
            } else {
                "${data.belong}"
            }

            val content = ListJoinUtils.join(data.anchor)

            // With no anchor text, only the single-row layout is shown. showType 1 keeps that
            // layout and skips measuring. Any other value shows the two-column layout first, and
            // setCompereContentValue may then switch it back and write showType into the bean.
            if (TextUtils.isEmpty(content)) {
                holder.llLeftRightContent.visibility = View.GONE
                holder.rlSingleContent.visibility = View.VISIBLE
            } else {
                if (data.showType == 1) {
                    holder.rlSingleContent.visibility = View.VISIBLE
                    holder.llLeftRightContent.visibility = View.GONE
                } else if (data.showType == 2) {
                    holder.rlSingleContent.visibility = View.GONE
                    holder.llLeftRightContent.visibility = View.VISIBLE
                    setCompereContentValue(holder, content, data)
                } else {
                    holder.llLeftRightContent.visibility = View.VISIBLE
                    holder.rlSingleContent.visibility = View.GONE
                    setCompereContentValue(holder, content, data)
                }
            }

            // The overlay is shown only for type 2 items, matched by content against the saved
            // play state. Codes 3 and 8 show the pause icon, 6, 12 and 13 show the rotating
            // loading icon, and any other code or a missing entry shows the play icon.
            if (data.type == 2) {
                val meidaState = map.get(data.content)
                if (meidaState != null) {
                    when (meidaState) {
                        3, 8 -> {
                            hideView(holder.ivControlerLoading)
                            holder.ivControlerPlay.visibility = View.VISIBLE
                            holder.ivControlerPlay.setImageResource(R.drawable.ic_model_pause_logo)
                        }
                        6, 12, 13 -> {
                            holder.ivControlerPlay.visibility = View.GONE
                            startRotateAnimation(holder.ivControlerLoading)
                        }
                        else -> {
                            hideView(holder.ivControlerLoading)
                            holder.ivControlerPlay.visibility = View.VISIBLE
                            holder.ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                        }
                    }
                } else {
                    hideView(holder.ivControlerLoading)
                    holder.ivControlerPlay.visibility = View.VISIBLE
                    holder.ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                }
                holder.flMaskingLayout.visibility = View.VISIBLE
            } else {
                holder.flMaskingLayout.visibility = View.GONE
            }
            // A new listener is set on each bind so that it captures this item's data and
            // position. Click statistics are sent only when an item callback is set.
            holder.rlBaseLayout.setOnClickListener {
                clickListener?.let {
                    it(data)
                    clickEventStatistics(EventTypeEnum.SY_DIY_click, sourceId, position, null, data, 11)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            if (isStatistics) {
                exposureEventStatistics(EventTypeEnum.SY_DIY_item_exposure, sourceId, position, null, data, 11)
            }
        }

        /**
         * Sets the anchor text, then decides between the two-column and single-row layouts once
         * the views have been measured.
         */
        private fun setCompereContentValue(holder: LeftRightViewHolder, it: String, data: LeftImageRightTextBean) {
            holder.tvCompereContent.text = it
            // 测量后决定主播信息与期数是分栏显示还是单行显示
            holder.tvCompereContent.post {
                val rlCompereCover = holder.tvCompereContent.parent as RelativeLayout
                // This is the smaller of the parent's width minus 17dp and the anchor text's own
                // measured width.
                var rlCompereContent = rlCompereCover.measuredWidth - DensityUtils.dp2px(context, 17f)
                if (rlCompereContent >= holder.tvCompereContent.measuredWidth) {
                    rlCompereContent = holder.tvCompereContent.measuredWidth
                }
                val baseContentWidth = DisplayUtils.getScreenWidth() - DensityUtils.dp2px(context, 131f)

                val cutPeriodsNumber = rlCompereCover.measuredWidth
                // The space left beside the anchor block must be wider than the episode text, with
                // at least 5px spare. For example, on a 1080px screen at 3x density, the base
                // width is 1080 - 393 = 687. With a 400px parent, 687 - 400 - 51 = 236, and a
                // 100px episode text leaves 136, so it fits.
                var isShowPeriodsNumber = baseContentWidth - cutPeriodsNumber - DensityUtils.dp2px(context, 17f) > holder.tvPeriodsNumber.measuredWidth
                if (isShowPeriodsNumber && (baseContentWidth - cutPeriodsNumber - DensityUtils.dp2px(context, 17f) - holder.tvPeriodsNumber.measuredWidth) < 5) {
                    isShowPeriodsNumber = false
                }

                // The two-column layout is kept if the episode text fits or the anchor text is
                // wider than the measured placeholder string. The result is saved in showType, and
                // a saved value of 1 makes later binds of this bean skip measuring.
                if (isShowPeriodsNumber || rlCompereContent > measureTextWidth(context, context.getString(R.string.placeholder))) {
                    holder.rlSingleContent.visibility = View.GONE
                    holder.llLeftRightContent.visibility = View.VISIBLE
                    data.showType = 2
                } else {
                    holder.rlSingleContent.visibility = View.VISIBLE
                    holder.llLeftRightContent.visibility = View.GONE
                    data.showType = 1
                }
            }
        }
    }
}
