/*
 * Shows a home-screen module as a titled, three-column grid of cover cards, with an optional
 * "more" area and play-state overlays on some cards. Each constructor inflates the layout and then
 * calls onFinishInflate, which finds the child views, decodes a title icon and installs the
 * adapter. bindData must run before the grid has data or a "more" click does anything. On every
 * item bind, the inner adapter reads a saved media-state string from preferences to pick a pause,
 * loading or play icon. Media-state and grey-mode changes rebind all items with item-exposure
 * reporting switched off.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.GriddingBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore

import java.util.HashMap

class GriddingThreeAndTwoView : BaseMediaStateView {

    private lateinit var modelMoreInfo: ModelMoreInfo
    private lateinit var rootView: RelativeLayout
    private lateinit var viewLine: View
    private lateinit var tvGriddingTitle: TextView
    private lateinit var rvContent: RecyclerView
    private lateinit var rlAllData: RelativeLayout
    /**
     * Starts empty and is replaced by each bindData call.
     */
    private var griddingList: List<GriddingBean> = mutableListOf()
    private var moduleId = 0
    private var clickListener: ((bean: GriddingBean, position: Int, moduleId: Int) -> Unit)? =
        null
    private var title: String = ""
    /**
     * The section's own position, passed in by bindData; statistics send it as the type,
     * separately from each card's item position.
     */
    private var position: Int = 0
    /**
     * Decoded once in onFinishInflate and drawn beside the title of finished items.
     */
    private lateinit var bitmap: Bitmap

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        // Inflated with attachToRoot false and then added by hand, so the RelativeLayout root
        // becomes this view's only child.
        rootView = LayoutInflater.from(context).inflate(
            R.layout.view_gridding_three_and_two,
             this, false
        ) as RelativeLayout
        addView(rootView)
        // Called directly so the child lookups and adapter exist right after construction, before
        // any bindData.
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val resources = resources
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_be_over, null)
        viewLine = rootView.findViewById(R.id.view_gridding_line)
        tvGriddingTitle = rootView.findViewById(R.id.tv_gridding_title)
        rlAllData = rootView.findViewById(R.id.rl_gridding_change_data_layout)
        rvContent = rootView.findViewById(R.id.rv_gridding_content)
        // Three columns, which is why bindHolder uses position % 3 as the column index.
        val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        // Stops the grid from taking part in nested scrolling, leaving that to the surrounding
        // list.
        rvContent.isNestedScrollingEnabled = false
        rvContent.layoutManager = gridLayoutManager
        rvContent.adapter = GriddingThreeAndTwoAdapter()

        rlAllData.setOnClickListener {
            clickModelMore?.let { clickMore ->
                if (::modelMoreInfo.isInitialized) {
                    clickMore.invoke(
                        "6", modelMoreInfo.type,
                        modelMoreInfo.content, title
                    )
                }
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param title 模块名称
     * @param list 九宫格数据
     * @param more 更多数据模块
     * @param moduleId 模块id
     */
    fun bindData(
        position: Int,
        title: String,
        list: List<GriddingBean>,
        more: ModelMoreInfo,
        moduleId: Int
    ) {
        this.position = position
        applyVisibility(viewLine)
        this.title = title
        this.modelMoreInfo = more
        this.moduleId = moduleId
        this.griddingList = list
        // An empty title leaves whatever text the TextView already shows.
        if (!TextUtils.isEmpty(title)) {
            tvGriddingTitle.text = title
        }
        // Only is_show == 1 shows the "more" area; any other value hides it.
        rlAllData.visibility = if (modelMoreInfo.is_show == 1) VISIBLE else GONE
        (rvContent.adapter as GriddingThreeAndTwoAdapter).also {
            // Turned on so the bind pass triggered by setData reports item exposures; the two
            // state-change callbacks turn it off again.
            it.isStatistics = true
            it.setData(this.griddingList)
        }

        // Reports one exposure for the whole section on each bindData call.
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure, moduleId, extras = buildBlockInfo(title, position))
    }

    inner class GriddingThreeAndTwoAdapter :
        RVBaseAdapter<GriddingBean, CardViewHolder>() {

        var isStatistics = false

        override fun getItemViewId() = R.layout.item_album_and_program_card

        override fun getViewHolder(itemView: View) = CardViewHolder(itemView)

        override fun bindHolder(
            holder: CardViewHolder,
            position: Int,
            data: GriddingBean
        ) {
            super.bindHolder(holder, position, data)
            // Assumes the card root's params are RelativeLayout.LayoutParams, as the cast
            // requires.
            val layoutParams = holder.rlBaseLayout?.layoutParams as RelativeLayout.LayoutParams
            // Start margins grow by column, giving 16, 17 and 18 dp for columns 0, 1 and 2, while
            // the end margin stays 0. For example, item 4 gives 4 % 3 = 1, so its start margin is
            // 17 dp.
            when (position % 3) {
                0 -> {
                    layoutParams.marginStart = DensityUtils.dip2px(context, 16f)
                    layoutParams.marginEnd = DensityUtils.dip2px(context, 0f)
                }
                1 -> {
                    layoutParams.marginStart = DensityUtils.dip2px(context, 17f)
                    layoutParams.marginEnd = DensityUtils.dip2px(context, 0f)
                }
                else -> {
                    layoutParams.marginStart = DensityUtils.dip2px(context, 18f)
                    layoutParams.marginEnd = DensityUtils.dip2px(context, 0f)
                }
            }

            // 解析保存的播放状态：内容#TT#状态
            val keyModel =
                PreferenceStore.instance.getString("Mode_Meida_State_Key")
            // Holds at most one entry. A saved value such as "abc#TT#3" becomes {"abc" → 3}, and
            // any parts after the second are ignored.
            val hashMap: HashMap<String, Int> = HashMap()
            if (keyModel.isNotEmpty()) {
                val split =
                    keyModel.split("#TT#")
                // size >= 2 already implies the list is not empty.
                if (split.isNotEmpty() && split.size >= 2) {
                    hashMap.put(split[0], split[1].toInt())
                }
            }

            // Makes square covers 0.2685185 of the screen width. On a 1080 px screen that is
            // 290.0, so each side is 290 px.
            val dimension = DisplayUtils.getScreenWidth() * 0.2685185f
            holder.ivCover.layoutParams.width = dimension.toInt()
            holder.ivCover.layoutParams.height = dimension.toInt()

            // Grey covers are used only when this view allows grey mode and the display is in grey
            // mode. A missing image in either branch falls back to the default drawable, which
            // gets no border.
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                if (!TextUtils.isEmpty(data.img_gray)) {
                    Glide.with(this@GriddingThreeAndTwoView)
                        .load(data.img_gray)
                        .placeholder(R.mipmap.hot_program_default)

                        .transform(
                            BorderTransformation(
                            DensityUtils.dip2px(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dip2px(context, 3f)
                        ))
                        .into(holder.ivCover)
                } else {
                    Glide.with(this@GriddingThreeAndTwoView).load(R.drawable.ic_cover_default)
                        .into(holder.ivCover)
                }
            } else {
                if (!TextUtils.isEmpty(data.img)) {
                    Glide.with(this@GriddingThreeAndTwoView)
                        .load(data.img)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(
                            BorderTransformation(
                            DensityUtils.dip2px(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dip2px(context, 3f)
                        ))
                        .into(holder.ivCover)
                } else {
                    Glide.with(this@GriddingThreeAndTwoView).load(R.drawable.ic_cover_default)
                        .into(holder.ivCover)
                }
            }
            // 已完结
            if (data.is_end == 0) {
                holder.tvTitle.text = data.title
            } else {
                holder.tvTitle.text = buildTitleWithIcon(data.title, bitmap)
            }

            if (allowGreyModel) setViewGreyModel(holder.tvTitle)

            // Reset on every bind because recycled holders keep their earlier visibility; only
            // type-2 items show the overlay again.
            holder.flMaskingLayout.visibility = GONE
            if (data.type == 2) {
                // Matches only the one content id saved in preferences; every other type-2 item
                // falls through to the play icon.
                val integer = hashMap.get(data.content)
                if (null != integer) {
                    when (integer) {
                        // States 3 and 8 show the pause icon, states 6, 12 and 13 show a spinning
                        // loader, and every other state shows the play icon.
                        3,8 -> {
                            // 暂停
                            hideView(holder.ivControlerLoading)
                            holder.ivControlerPlay.visibility = VISIBLE
                            holder.ivControlerPlay.setImageResource(R.drawable.ic_model_pause_logo)
                        }
                        6,12,13 -> {
                            // 正在缓冲
                            holder.ivControlerPlay.visibility = GONE
                            startRotateAnimation(holder.ivControlerLoading)
                        }
                        else -> {
                            hideView(holder.ivControlerLoading)
                            holder.ivControlerPlay.visibility = VISIBLE
                            holder.ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                        }
                    }
                } else {
                    // 播放
                    hideView(holder.ivControlerLoading)
                    holder.ivControlerPlay.visibility = VISIBLE
                    holder.ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                }
                holder.flMaskingLayout.visibility = VISIBLE
            }

            position.let {
                // A click does nothing until setOnclickGriddingView has supplied a listener. When
                // one is set, it reports a click with the item position and uses the section
                // position as the type.
                holder.rlBaseLayout.setOnClickListener {
                    clickListener?.let { listener ->
                        listener.invoke(data, position, moduleId)

                        clickEventStatistics(EventTypeEnum.SY_DIY_click, moduleId, position, value = data, type = this@GriddingThreeAndTwoView.position)
                    }
                }
            }

            // Stays false after a state-change rebind until the next bindData, so repeated redraws
            // don't count as new exposures.
            if (isStatistics) {
                exposureEventStatistics(EventTypeEnum.SY_DIY_item_exposure, moduleId, position, value = data, type = this@GriddingThreeAndTwoView.position)
            }
        }
    }

    /**
     * Rebinds every card so each one reads the saved media state again and updates its play, pause
     * or loading icon.
     */
    override fun onMediaStateChanged() {// 重新设置状态
        (rvContent.adapter as GriddingThreeAndTwoAdapter).also {
            it.isStatistics = false
            it.notifyDataSetChanged()
        }
    }

    override fun onGreyModelChanged() {
        // Ignored when grey mode is disallowed for this view, because bindHolder would not change
        // anything in that case.
        if (allowGreyModel) {// 重新设置状态
            (rvContent.adapter as GriddingThreeAndTwoAdapter).also {
                it.isStatistics = false
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces any earlier listener; since bindHolder reads the field at click time, cards that
     * are already bound use the new one.
     */
    fun setOnclickGriddingView(method: (bean: GriddingBean, position: Int, moduleId: Int) -> Unit) {
        this.clickListener = method
    }
}
