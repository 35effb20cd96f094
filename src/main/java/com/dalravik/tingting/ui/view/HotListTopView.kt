/*
 * Shows a ranked-list module made of a title, a "more" entry and a vertical list of rows, where
 * rows 0 to 4 get order badge images. All three constructors go through initView, which inflates
 * the layout and calls onFinishInflate itself. The isInitialized guard there keeps a later
 * framework call from wiring the views twice. bindData stores the list and more info, hands the
 * list to the inner adapter, sets the title and the more entry, and reports an exposure event for
 * the tab. Row clicks and more clicks both go to the one callback set through setClickViewMethod.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HotListTopBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils

/**
 * Desc 榜单模块
 */
class HotListTopView : BaseFrameLayout {

    private lateinit var topTitleView: TextView
    private lateinit var moreLayout: LinearLayout
    private lateinit var btnLine: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: HotListTopAdapter
    private var dataList: List<HotListTopBean>? = null
    private var moreInfo: ModelMoreInfo? = null

    /**
     * Null until setClickViewMethod runs, and while it is null a click on the more entry does
     * nothing.
     */
    private var clickCallback: ((HotListTopBean?, ModelMoreInfo?) -> Unit)? = null
    /**
     * Read by rows when they bind and when they are clicked, for their exposure and click events.
     */
    private var tabIndex = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.hot_list_top_view, this)
        // Called by hand so the child views and the adapter exist right after construction.
        onFinishInflate()
    }

    /**
     * Applies the grey or normal color treatment to the whole view, then gives the stored list to
     * the adapter. With no list bound yet, only the colors change.
     */
    private fun refreshData() {
        if (allowGreyModel) {
            setViewGreyModel(this)
        } else {
            setViewModelColor(this)
        }
        dataList?.let {
            adapter.setData(it)
        }
    }

    /**
     * Data and more info must be stored before refreshData reads them. The block exposure uses
     * position 0 and block info built from the tab name and 5.
     */
    fun bindData(data: List<HotListTopBean>, tabName: String, more: ModelMoreInfo, tabIndex: Int) {
        this.dataList = data
        this.moreInfo = more
        refreshData()
        setTagTitle(tabName)

        bindMoreLayout(moreInfo)

        applyVisibility(btnLine)

        this.tabIndex = tabIndex
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure, tabIndex, 0, buildBlockInfo(tabName, 5))
    }

    fun initLayoutManager() {
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = manager
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // inflate in initView already ran this once, so a second call returns here instead of
        // adding a second adapter and a duplicate divider decoration.
        if (::adapter.isInitialized) return
        topTitleView = findViewById(R.id.hot_list_top_title)
        moreLayout = findViewById(R.id.hot_list_top_more_layout)
        btnLine = findViewById(R.id.hot_list_btn_line)
        recyclerView = findViewById(R.id.tag_recycler_view)
        initLayoutManager()
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        adapter = HotListTopAdapter()
        recyclerView.adapter = adapter
        // Draws a 1dp divider in the color_d7d7d7 color between rows.
        recyclerView.addItemDecoration(GridDividerItemDecoration(context, ContextCompat.getColor(context, R.color.color_d7d7d7), DensityUtils.dpToPxFloat(context, 1f), 0F, 0F, 3))
    }

    /**
     * Only re-runs refreshData when grey mode is allowed, so the grey treatment is applied again.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            refreshData()
        }
    }

    /**
     * Safe to call any time after construction, because the adapter is created during initView.
     * The same function receives (bean, null) for a row click and (null, more info) for a more
     * click.
     */
    fun setClickViewMethod(method: (HotListTopBean?, ModelMoreInfo?) -> Unit) {
        clickCallback = method
        adapter.setViewClick(method)

    }

    fun setTagTitle(charSequence: String) {
        topTitleView.text = charSequence
    }

    fun bindMoreLayout(moreInfo: ModelMoreInfo?) {
        moreLayout.visibility = View.VISIBLE
        moreLayout.setOnClickListener {
            // Fires only when both the callback and the passed-in moreInfo are non-null. It then
            // hands over the field this.moreInfo as it stands at click time.
            clickCallback?.let { call ->
                moreInfo?.let {
                    call.invoke(null, this.moreInfo)
                }
            }
        }
    }

    inner class HotListTopAdapter : RVBaseAdapter<HotListTopBean, HotListTopAdapter.HCRViewHolder>() {

        private var mCallBack: ((HotListTopBean?, ModelMoreInfo?) -> Unit)? = null

        fun setViewClick(callBack: (HotListTopBean?, ModelMoreInfo?) -> Unit) {
            this.mCallBack = callBack
        }

        /**
         * Positions 0 to 4 each get their own order badge, and later positions set no image.
         */
        override fun bindHolder(holder: HCRViewHolder, position: Int, info: HotListTopBean) {
            when (position) {
                0 -> holder.mImgView.setImageResource(R.drawable.ic_hot_list_top_order_a)
                1 -> holder.mImgView.setImageResource(R.drawable.ic_hot_list_top_order_b)
                2 -> holder.mImgView.setImageResource(R.drawable.ic_hot_list_top_order_c)
                3 -> holder.mImgView.setImageResource(R.drawable.ic_hot_list_top_order_d)
                4 -> holder.mImgView.setImageResource(R.drawable.ic_hot_list_top_order_e)
            }

            if (TextUtils.isEmpty(info.title)) {
                holder.mNameView.text = ""
            } else {
                holder.mNameView.text = info.title
            }

            //重新设置名字的最大宽度 来控制直播标记的显示
            val screenWidth = DisplayUtils.getScreenWidth()
            val padding = DensityUtils.dpToPx(context, 16f) * 2
            val margin = DensityUtils.dpToPx(context, 11f) * 2
            val livingViewWidth = DensityUtils.dpToPx(context, 70f)
            // Example on a 1080px-wide screen at density 3: padding is 96px, margin 66px and the
            // live icon 210px. The name's max width is then 708px with the live icon and 918px
            // without it.
            if (info.is_acting == 1) {
                holder.livingState.visibility = View.VISIBLE
                holder.mNameView.maxWidth = screenWidth - padding - margin - livingViewWidth
            } else {
                holder.livingState.visibility = View.GONE
                holder.mNameView.maxWidth = screenWidth - padding - margin
            }


            //点击事件--回传条目数据
            holder.mRootView.setOnClickListener {
                mCallBack?.invoke(info, null)
                clickEventStatistics(EventTypeEnum.SY_DIY_click, tabIndex, position, null, info, 5)
            }
            // Runs on every bind, so a row that is bound again is reported again.
            exposureEventStatistics(EventTypeEnum.SY_DIY_item_exposure, tabIndex, position, null, info, 5)


            //隐藏最后一个item 的下划线
            if (position == itemCount - 1) {
                // The last row (itemCount - 1) hides its underline. Both branches set visibility
                // because holders are recycled.
                holder.lineView.visibility = View.GONE
            } else {
                holder.lineView.visibility = View.VISIBLE
            }
        }

        override fun getViewHolder(itemView: View): HCRViewHolder {
            return HCRViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.hot_list_top_item
        }

        /**
         * Looks up the row's views once, when the holder is created.
         */
        inner class HCRViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val mRootView: LinearLayout = itemView.findViewById(R.id.hot_list_top_item_rootView)
            val mImgView: ImageView = itemView.findViewById(R.id.hot_list_top_item_img)
            val mNameView: TextView = itemView.findViewById(R.id.hot_list_top_item_name)
            val livingState: ImageView = itemView.findViewById(R.id.hot_list_top_item_living)
            val lineView: View = itemView.findViewById(R.id.hot_list_top_line)
        }
    }
}
