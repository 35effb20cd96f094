/*
 * Shows a titled, horizontally scrolling row of user cards with picture, nick name and tags, and
 * hides the more link. Each constructor inflates the layout and attaches an inner adapter, so
 * showData and setViewClick can be called right away. showData hands the list to the adapter,
 * stores the exposure source id and reports one exposure; each card click passes the user id to
 * the registered callback and reports a click with that source id and position.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.TtHaoThreeMutiplyTwoBeanInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

/**
 * 3*2模块展示
 */
class TtHaoThreeMutiplyTwoView : BaseFrameLayout {
    constructor (context: Context) : super(context) {
        initView()
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * All set by initView, which every constructor calls, so they are ready before any public
     * method runs.
     */
    private lateinit var tag_title: TextView
    private lateinit var tagMoreLayout: LinearLayout
    private lateinit var btnLine: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TtHaoAdapter
    /**
     * Last list passed to showData; null until then.
     */
    private var dataList: List<TtHaoThreeMutiplyTwoBeanInfo>? = null

    //曝光来源ID
    private var sourceId: Int = 0

    private fun setTitle(tabName: String) {
        tag_title.text = tabName
    }

    /**
     * Rebinds every card so images and text pick up the current grey setting; does nothing when
     * grey mode is not allowed for this view.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Stores the callback on the adapter, replacing any earlier one; it receives the clicked
     * card's user_id.
     */
    fun setViewClick(callBack: (String) -> Unit) {
        adapter.setViewClick(callBack)
    }


    fun initView() {
        View.inflate(context, R.layout.broadcast_chat_list_view, this)
        tag_title = findViewById(R.id.tt_base_tag_title)
        tagMoreLayout = findViewById(R.id.tt_base_tag_more)
        tagMoreLayout.visibility = GONE
        btnLine = findViewById(R.id.broadcast_chat_list_btn_line)
        recyclerView = findViewById(R.id.interaction_chat_list_recyclerView)
        val layoutManager = LinearLayoutManager(context)
        // Horizontal orientation lays the cards out as a single scrolling row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        adapter = TtHaoAdapter()
        recyclerView.adapter = adapter
    }

    fun showData(
            data: List<TtHaoThreeMutiplyTwoBeanInfo>,
            title: String,
            more: ModelMoreInfo,
            sourceId: Int
    ) {
        dataList = data
        dataList?.let {
            adapter.setData(it)
        }
        setTitle(title)
        applyVisibility(btnLine)
        // Click listeners read this field at tap time, so cards bound earlier still report the
        // newest source id.
        this.sourceId = sourceId
        // Reported once per showData call, at location 0, with block info built from the title.
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure, sourceId, 0, buildBlockInfo(title, 14))
    }

    inner class TtHaoAdapter : RVBaseAdapter<TtHaoThreeMutiplyTwoBeanInfo, TtHaoAdapter.TthaoViewHolder>() {
        private var mCallBack: ((String) -> Unit)? = null
        fun setViewClick(callBack: (String) -> Unit) {
            mCallBack = callBack
        }

        inner class TthaoViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var rootView: LinearLayout = itemView.findViewById(R.id.tt_three_m_two_item_root)
            var faceImg: ImageView = itemView.findViewById(R.id.tt_three_m_two_item_cover)
            var nameView: TextView = itemView.findViewById(R.id.tt_three_m_two_item_name)
            var desView: TextView = itemView.findViewById(R.id.tt_three_m_two_item_des)
            var leftView: TextView = itemView.findViewById(R.id.tt_three_m_two_item_leftspace)
            var rightView: TextView = itemView.findViewById(R.id.tt_three_m_two_item_rightspace)
        }

        /**
         * Spacers pad only the row ends: with three cards, position 0 shows the left spacer,
         * position 2 the right one and position 1 neither; a single card shows both.
         */
        override fun bindHolder(holder: TthaoViewHolder, position: Int, info: TtHaoThreeMutiplyTwoBeanInfo) {
            super.bindHolder(holder, position, info)
            when (position) {
                0 -> {
                    holder.leftView.visibility = View.VISIBLE
                }
                else -> holder.leftView.visibility = View.GONE
            }
            when (position) {
                itemCount - 1 -> {
                    holder.rightView.visibility = View.VISIBLE
                }
                else -> holder.rightView.visibility = View.GONE
            }
            when {
                // A null or empty img shows the default header without calling Glide; otherwise
                // the placeholder shows while loading.
                TextUtils.isEmpty(info.img) -> holder.faceImg.setImageResource(R.mipmap.default_header_small)
                else ->
                    Glide.with(holder.faceImg)
                            .load(when {
                                // The grey variant is loaded only when this view allows grey mode
                                // and the display is in grey mode.
                                allowGreyModel && DisplayUtils.isGrayMode() -> info.img_gray
                                else -> info.img
                            })
                            .placeholder(R.mipmap.default_header_small)
                            .transform(
                                    BorderTransformation(
                                            DensityUtils.dip2px(context, 0.3f),
                                            Color.parseColor("#b4b4b4"),
                                            DensityUtils.dip2px(context, 45f)
                                    )
                            ).into(holder.faceImg)
            }

            when {
                // Set explicitly even when empty so a recycled holder never keeps the previous
                // card's name.
                TextUtils.isEmpty(info.nick_name) -> holder.nameView.text = ""
                else -> holder.nameView.text = info.nick_name
            }
            if (allowGreyModel) {
                setViewGreyModel(holder.nameView)
            }

            when {
                // No tags falls back to the anchor_enter_user_space string; otherwise the tags are
                // joined by ListJoinUtils.
                info.tags == null || info.tags.size == 0 -> holder.desView.text = holder.desView.context.resources
                        .getString(R.string.anchor_enter_user_space)
                else -> holder.desView.text = ListJoinUtils.join(info.tags)
            }
            if (allowGreyModel) {
                setViewGreyModel(holder.desView)
            }

            // The callback runs first, then the click is recorded with the outer view's current
            // sourceId and this card's bound position.
            holder.rootView.setOnClickListener {
                mCallBack?.invoke(info.user_id)

                clickEventStatistics(EventTypeEnum.SY_DIY_click, sourceId, position)
            }
        }

        override fun getItemViewId(): Int {
            return R.layout.tt_three_mutiply_two_item
        }

        override fun getViewHolder(itemView: View): TthaoViewHolder {
            return TthaoViewHolder(itemView)
        }

        /**
         * Nothing to adjust on created item views; all per-card work happens in bindHolder.
         */
        override fun handleItemView(itemView: View) {
        }

    }
}
