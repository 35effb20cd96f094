/*
 * Shows one home-page block of information articles: a header with the tab title and an optional
 * "more" link, above a vertical list of article rows. bindData is the entry point: it hands the
 * articles to the inner adapter, sets up the header, stores the block's position and reports an
 * exposure event. One callback, set through setViewClick, serves both the "more" link and each
 * row. The two are told apart by their arguments: the link passes an empty URL with the more info,
 * and a row passes its URL with null. A change in grey mode redraws every row.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HomeInformationBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

/**
 * 首页-选项卡 类型 资讯
 */
class HomeInformationView : BaseFrameLayout {
    /**
     * Holds the last non-empty list passed to bindData. An empty list leaves the earlier rows on
     * screen.
     */
    private var dataList: List<HomeInformationBean>? = null
    private lateinit var tabRootView: RelativeLayout
    private lateinit var tagTitle: TextView
    private lateinit var tagMoreLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: HomeInformationAdapter
    private var moreInfo: ModelMoreInfo? = null
    /**
     * Set only by setViewClick. While it is null, clicks do nothing and no click statistics are
     * recorded.
     */
    private var callBack: ((url: String?, moreInfo: ModelMoreInfo?) -> Unit)? = null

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
     * Index of this block on the home page, set by bindData. Each row click reports it along with
     * the row's own index.
     */
    private var position: Int = 0

    fun initView() {
        inflate(context, R.layout.collection_tag_view, this)
        tabRootView = findViewById(R.id.include_tag_view_layout)
        tagTitle = findViewById(R.id.tt_base_tag_title)
        tagMoreLayout = findViewById(R.id.tt_base_tag_more)
        // The "more" link starts hidden until setMoreFun reads is_show from the bound data.
        tagMoreLayout.visibility = View.GONE
        recyclerView = findViewById(R.id.tag_recycler_view)
        initLayoutManager()
        recyclerView.setHasFixedSize(true)
        // Nested scrolling is turned off so the list does not scroll on its own inside the page.
        recyclerView.isNestedScrollingEnabled = false
        adapter = HomeInformationAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * 适配器刷新数据
     */
    private fun updateAdapterData() {
        dataList?.let {
            adapter.setData(it)
        }
    }

    fun bindData(data: List<HomeInformationBean>, tabName: String, more: ModelMoreInfo, position: Int) {
        // The adapter is only updated for a non-empty list. The title, the "more" link, the
        // position and the exposure event are still updated every time.
        if (data.isNotEmpty()) {
            dataList = data
            updateAdapterData()
        }
        setTitle(tabName)
        setMoreFun(more)
        this.position = position
        exposureEventStatistics(EventTypeEnum.SY_home_information_exposure, position, extras = buildBlockInfo(tabName, 17))
    }

    private fun setMoreFun(more: ModelMoreInfo) {
        moreInfo = more
        // The link is shown only when is_show equals 1. Any other value hides it.
        if (more.is_show == 1) {
            tagMoreLayout.visibility = View.VISIBLE
        } else {
            tagMoreLayout.visibility = View.GONE
        }
        // Reads moreInfo when the click happens, not when the listener is set, so a later bindData
        // takes effect without setting the listener again.
        tagMoreLayout.setOnClickListener { callBack?.invoke("",moreInfo) }
    }

    private fun setTitle(tabName: String) {
        // An empty tab name hides the whole header row, not just the title text.
        if (TextUtils.isEmpty(tabName)) {
            tagTitle.text = ""
            tabRootView.visibility = View.GONE
        } else {
            tagTitle.text = tabName
            tabRootView.visibility = View.VISIBLE
        }
    }

    fun initLayoutManager() {
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = manager
    }

    fun setViewClick(callBack: (String?, ModelMoreInfo?) -> Unit) {
        this.callBack = callBack
    }

    inner class HomeInformationAdapter : RVBaseAdapter<HomeInformationBean, HomeInformationAdapter.InformationViewHolder>() {

        override fun getViewHolder(itemView: View): InformationViewHolder {
            return InformationViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.home_information_view
        }

        override fun bindHolder(holder: InformationViewHolder, itemPosition: Int, data: HomeInformationBean) {
            // The row layout holds a header with the same id as the block header. It is hidden so
            // that rows show no title bar of their own.
            holder.topTitle.visibility = View.GONE
            val img: String
            // The grey image is used only when the view allows grey mode and the display is in
            // grey mode. In every other case the normal image is used.
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                img = data.img_gray
            } else {
                img = data.img
            }
            // When there is no image URL, the image view is hidden so the row shows only text.
            if (!TextUtils.isEmpty(img)) {
                holder.imgView.visibility = View.VISIBLE
                ImageShowUtils.loadFrescoWhenLaidOut(img, holder.imgView)
            } else {
                holder.imgView.visibility = View.GONE
            }

            if (TextUtils.isEmpty(data.title)) {
                holder.titleView.text = ""
            } else {
                holder.titleView.text = data.title
            }
            if (allowGreyModel) {
                setViewGreyModel(holder.titleView)
            } else {
                setViewModelColor(holder.titleView)
            }
            if (TextUtils.isEmpty(data.source)) {
                holder.subTitle.text = ""
            } else {
                holder.subTitle.text = data.source
            }
            // The click handler captures this row's data and itemPosition. Row 2 of the block at
            // position 5 reports the pair (5, 2).
            holder.mRootView.setOnClickListener {
                callBack?.let {
                    it.invoke(data.url, null)
                    clickEventStatistics(EventTypeEnum.SY_home_information_click, position, itemPosition)
                }
            }
        }

        inner class InformationViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val mRootView: LinearLayout = itemView.findViewById(R.id.home_information_rootView)
            val topTitle: RelativeLayout = itemView.findViewById(R.id.include_tag_view_layout)
            val titleView: TextView = itemView.findViewById(R.id.home_information_title)
            val subTitle: TextView = itemView.findViewById(R.id.home_information_subTitle)
            val imgView: SimpleDraweeView = itemView.findViewById(R.id.home_information__img)

        }
    }

    override fun onGreyModelChanged() {
        // A full redraw makes bindHolder choose the image and title colour again for the new grey
        // state.
        adapter.notifyDataSetChanged()
    }
}
