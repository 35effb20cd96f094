/*
 * Shows a titled, horizontally scrolling strip of GriddingBean cards with an optional trailing
 * footer, and reports exposure and click statistics for it. updateData supplies the list and the
 * more-info; when either has changed, the adapter reloads with statistics on, and otherwise only
 * the currently visible positions get exposure events again. The inner adapter binds each card:
 * margins by position, a cover chosen by grey mode, a title with an end icon, and a play, pause or
 * loading overlay for type 2 items taken from a stored media-state string. Card taps go to the
 * callback set through setOnclickGriddingView, and taps on the header area or footer go to
 * clickModelMore. Grey-mode and media-state refreshes turn isStatistics off so that rebinding is
 * not counted as exposure, and a drag turns it back on.
 */
package com.dalravik.tingting.ui.view.homeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.GriddingBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.FooterHeaderAdapter
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore

import java.util.HashMap

class GriddingNineAndOneView : BaseMediaStateView {

    private lateinit var rootView: RelativeLayout
    private lateinit var tvGriddingTitle: TextView
    private lateinit var rlAllData: RelativeLayout
    private lateinit var rvContent: RecyclerView

    private lateinit var adapter: GriddingNineAndOneAdapter

    /**
     * Receives the item, its adapter position and pageType; while it is null a card tap does
     * nothing, and no click statistic is sent either.
     */
    private var gridClickCallback: ((GriddingBean, Int, Int) -> Unit)? = null

    /**
     * Decoded once and passed to buildTitleWithIcon for items whose is_end is nonzero.
     */
    private lateinit var overBitmap: Bitmap

    private lateinit var viewLine: View

    private var title: String = ""

    private var pageType = 0

    /**
     * The list currently bound to the adapter; isSameData compares new input against it element by
     * element.
     */
    private var dataList: List<GriddingBean> = mutableListOf()

    private var moreInfo: ModelMoreInfo? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    // Returns true when the given list differs from the current data (or there is no current data).
    private fun isSameData(list: List<GriddingBean>): Boolean {
        // With current [a, b], new [a, c] returns true at index 1, new [a, b] returns false, and
        // an empty current list or a size change always returns true.
        var isSame = false
        if (dataList.isNotEmpty() && dataList.size == list.size) {
            val size = dataList.size
            if (size > 0) {
                for (index in 0 until size) {
                    if (list[index] != dataList[index]) {
                        isSame = true
                        break
                    }
                }
            }
        } else {
            isSame = true
        }
        return isSame
    }

    /**
     * Inflates without attaching and then adds the layout, and calls onFinishInflate directly so
     * the lateinit views and the adapter exist before updateData or any refresh uses them.
     */
    private fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_gridding_nine_and_one, this, false) as RelativeLayout
        addView(rootView)
        onFinishInflate()
    }

    /**
     * Does nothing unless both clickModelMore and moreInfo are set; passes "8", the same value the
     * statistics calls here take as their last argument.
     */
    private fun notifyModelMore() {
        clickModelMore?.let { clickModelMore ->
            moreInfo?.let { info ->
                clickModelMore.invoke("8", info.type, info.content, title)
            }
        }
    }

    /**
     * The lint suppression covers the touch listener below, which never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun updateData(title: String, list: List<GriddingBean>, more: ModelMoreInfo, pageType: Int) {
        applyVisibility(viewLine)
        this.title = title
        this.pageType = pageType
        // Must run before dataList is replaced, because it compares against the old list.
        var isNeedScrollToFirst = isSameData(list)
        // An empty title leaves the previous text showing.
        if (!TextUtils.isEmpty(this.title)) {
            tvGriddingTitle.text = title
        }
        // Uses equality on ModelMoreInfo; a change updates footer visibility (is_show == 1) and
        // forces a full reload even when the list is equal.
        if (moreInfo == null || more != moreInfo) {
            moreInfo = more
            adapter.isShowFooter = more.is_show == 1
            isNeedScrollToFirst = true
        }
        // On reload, isStatistics makes each card report exposure as it is bound, so no manual
        // loop is needed here.
        if (isNeedScrollToFirst) {
            dataList = list
            adapter.isStatistics = true
            adapter.setData(dataList)
        } else {
            //找到第一个可能可见的Item和最后一个可能可见的Item
            val layoutManager = rvContent.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // A position equal to dataList.size is the footer and has no bean; for example, with 5
            // items and last visible 5, it becomes 4.
            if (lastVisibleItemPosition == dataList.size) {
                lastVisibleItemPosition = lastVisibleItemPosition - 1
            }
            // The layout manager returns -1 when nothing is laid out, which skips the loop and
            // sends no item exposure.
            if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition < dataList.size
                    && firstVisibleItemPosition <= lastVisibleItemPosition) {
                for (index in firstVisibleItemPosition..lastVisibleItemPosition) {
                    exposureEventStatistics(EventTypeEnum.SY_DIY_item_exposure, this.pageType, index, null, dataList[index], 8)
                }
            }
        }
        // The block-level exposure is sent on every call, whichever path ran above.
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure, this.pageType, 0, buildBlockInfo(title, 8), null, 0)
        // Replaces the listener on each call; it returns false so RecyclerView still scrolls, and
        // a drag re-enables exposure reporting after a refresh has disabled it.
        rvContent.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                event?.let { motionEvent ->
                    if (MotionEvent.ACTION_MOVE == motionEvent.action) {
                        adapter.isStatistics = true
                    }
                }
                return false
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        overBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_be_over, null)
        viewLine = rootView.findViewById(R.id.view_gridding_nine_line)
        tvGriddingTitle = rootView.findViewById(R.id.tv_gridding_nine_title)
        rlAllData = rootView.findViewById(R.id.rl_gridding_nine_change_data_layout)
        rvContent = rootView.findViewById(R.id.rv_gridding_nine_content)
        // updateData casts the layout manager to LinearLayoutManager, so replacing it with another
        // type breaks that cast.
        rvContent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = GriddingNineAndOneAdapter()
        rvContent.adapter = adapter
        // The header area and the footer both lead to notifyModelMore.
        rlAllData.setOnClickListener {
            notifyModelMore()
        }
    }

    override fun onGreyModelChanged() {
        // Rebinds with statistics off so the visual refresh is not reported as new exposure.
        if (allowGreyModel) {
            adapter.isStatistics = false
            adapter.notifyDataSetChanged()
        }
    }

    fun setOnclickGriddingView(method: (GriddingBean, Int, Int) -> Unit) {
        gridClickCallback = method
    }

    /**
     * Media-state changes rebind every card to redraw the play, pause and loading overlay, again
     * without reporting exposure.
     */
    override fun onMediaStateChanged() {
        adapter.isStatistics = false
        adapter.notifyDataSetChanged()
    }

    inner class GriddingNineAndOneAdapter : FooterHeaderAdapter<GriddingBean, CardViewHolder>() {

        /**
         * While true, every bind sends an item exposure; it stays true until a grey-mode or media
         * refresh clears it.
         */
        var isStatistics = false

        override fun getItemViewId(): Int {
            return R.layout.item_album_and_program_card
        }

        override fun getHeaderLayoutId(): Int {
            return 0
        }

        override fun getFooterLayoutId(): Int {
            return R.layout.item_footer_gridding_nine_layout
        }

        override fun getViewHolder(itemView: View): CardViewHolder {
            return CardViewHolder(itemView)
        }

        override fun bindFooter(holder: BaseViewHolder) {
            (holder.getView(R.id.rl_footer_gridding_nine_base_layout) as RelativeLayout).setOnClickListener {
                notifyModelMore()
            }
        }

        override fun bindHolder(holder: BaseViewHolder, position: Int, data: GriddingBean) {
            super.bindHolder(holder, position, data)
            if (holder is CardViewHolder) {
                val params = holder.rlBaseLayout.layoutParams as RelativeLayout.LayoutParams
                // With 3 items, position 0 gets 16dp start and 0 end, 1 gets 12/0, and 2 gets 12
                // start and 16 end; a single item takes the first branch, 16/0.
                if (position == 0) {
                    params.marginStart = DensityUtils.dp2px(context, 16f)
                    params.marginEnd = DensityUtils.dp2px(context, 0f)
                } else {
                    if (mData != null && position == (mData?.size ?: 0) - 1) {
                        params.marginStart = DensityUtils.dp2px(context, 12f)
                        params.marginEnd = DensityUtils.dp2px(context, 16f)
                    } else {
                        params.marginStart = DensityUtils.dp2px(context, 12f)
                        params.marginEnd = DensityUtils.dp2px(context, 0f)
                    }
                }
                // The stored value has the form "id#TT#state" and yields at most one map entry;
                // for example, "abc#TT#3" gives {abc=3}, extra parts are ignored, and a
                // non-numeric second part makes toInt throw.
                val mediaValue = PreferenceStore.instance.getString("Mode_Meida_State_Key")
                var modelMediaState = HashMap<String, Int>()
                if (mediaValue.isNotEmpty()) {
                    val tempValue = mediaValue.split("#TT#")
                    if (tempValue.isNotEmpty() && tempValue.size >= 2) {
                        modelMediaState[tempValue[0]] = tempValue[1].toInt()
                    }
                }
                val context = context
                // The grey image is used only when this view allows grey mode and the global gray
                // mode is on; an empty URL falls back to the default cover without the border.
                if (allowGreyModel && DisplayUtils.isGrayMode()) {
                    if (!TextUtils.isEmpty(data.img_gray)) {
                        Glide.with(this@GriddingNineAndOneView).load(data.img_gray)
                                .placeholder(R.mipmap.hot_program_default)
                                .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"),
                                        DensityUtils.dp2px(context, 3f)))
                                .into(holder.ivCover)
                    } else {
                        Glide.with(this@GriddingNineAndOneView).load(R.drawable.ic_cover_default).into(holder.ivCover)
                    }
                } else {
                    if (!TextUtils.isEmpty(data.img)) {
                        Glide.with(this@GriddingNineAndOneView).load(data.img).placeholder(R.mipmap.hot_program_default)
                                .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"),
                                        DensityUtils.dp2px(context, 3f)))
                                .into(holder.ivCover)
                    } else {
                        Glide.with(this@GriddingNineAndOneView).load(R.drawable.ic_cover_default).into(holder.ivCover)
                    }
                }
                // Nonzero is_end adds overBitmap as an icon in the title.
                if (data.is_end == 0) {
                    holder.tvTitle.text = data.title
                } else {
                    holder.tvTitle.text = this@GriddingNineAndOneView.buildTitleWithIcon(data.title, overBitmap)
                }
                if (allowGreyModel) {
                    setViewGreyModel(holder.tvTitle)
                }
                val flMaskingLayout = holder.flMaskingLayout
                var isNeedShowMask = false
                // Only type 2 items show the mask, matched by data.content against the single
                // stored id: 3 or 8 show the pause icon, 6, 12 or 13 show the spinning loader, and
                // any other state or no match shows the play icon.
                if (data.type == 2) {
                    val tempKey = modelMediaState[data.content]
                    if (tempKey != null) {
                        when (tempKey) {
                            3, 8 -> {
                                holder.ivControlerPlay.visibility = View.VISIBLE
                                hideView(holder.ivControlerLoading)
                                holder.ivControlerPlay.setImageResource(R.drawable.ic_model_pause_logo)
                                isNeedShowMask = true
                            }
                            6, 12, 13 -> {
                                holder.ivControlerPlay.visibility = View.GONE
                                startRotateAnimation(holder.ivControlerLoading)
                                isNeedShowMask = true
                            }
                            else -> {
                                holder.ivControlerPlay.visibility = View.VISIBLE
                                hideView(holder.ivControlerLoading)
                                holder.ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                                isNeedShowMask = true
                            }
                        }
                    } else {
                        holder.ivControlerPlay.visibility = View.VISIBLE
                        hideView(holder.ivControlerLoading)
                        holder.ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                        isNeedShowMask = true
                    }
                }
                flMaskingLayout.visibility = if (isNeedShowMask) View.VISIBLE else View.GONE
                // The closure captures the bind-time position and data; the click statistic is
                // sent only after the callback has run.
                holder.rlBaseLayout.setOnClickListener {
                    gridClickCallback?.let { callback ->
                        callback.invoke(data, position, pageType)
                        clickEventStatistics(EventTypeEnum.SY_DIY_click, pageType, position, null, data, 8)
                    }
                }
                if (isStatistics) {
                    exposureEventStatistics(EventTypeEnum.SY_DIY_item_exposure, pageType, position, null, data, 8)
                }
            }
        }
    }
}
