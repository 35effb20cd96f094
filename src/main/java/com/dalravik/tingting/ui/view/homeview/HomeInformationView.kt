/*
 * Shows a home-screen block with a header title, an optional "more" link and a vertical list of
 * information rows, each with an optional image, a title and a source line. Each constructor calls
 * initView, which inflates the layout and attaches the inner adapter to the RecyclerView. After
 * that, updateContent fills the adapter, sets the header and the more link, and reports exposure.
 * Taps on a row and on the more link both go to the one callback given to setViewClick. Subclasses
 * can override the tracking, refresh and click hooks.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HomeInformationBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

open class HomeInformationView : BaseFrameLayout {

    /**
     * Holds the last non-empty list passed to updateContent, so an empty list leaves the earlier
     * rows on screen.
     */
    private var dataList: List<HomeInformationBean>? = null
    private var moreInfo: ModelMoreInfo? = null//右边更多

    private var titleText: String? = null
    private lateinit var tabRootView: RelativeLayout
    private lateinit var tag_title: TextView
    private lateinit var tagMoreLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: HomeInformationAdapter

    /**
     * Tab index stored by updateContent and used as the block position when a row click is
     * tracked.
     */
    private var tabPosition = 0


    /**
     * Rows pass their own url and null, while the more link passes an empty url and moreInfo.
     * While this is null, row clicks are neither forwarded nor tracked.
     */
    private var viewClickCallback: ((url: String, modelMoreInfo: ModelMoreInfo?) -> Unit)? = null

    /**
     * initView runs from this class's constructor body, so an override in a subclass runs before
     * that subclass's own property initializers.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /** 获取更多 ModelMoreInfo*/
    fun getModelMoreInfo(): ModelMoreInfo? = moreInfo

    fun getTitle(): String? = titleText

    private fun applyData() {
        dataList?.let { data ->
            adapter.setData(data)
        }
    }

    private fun setMoreFun(more: ModelMoreInfo) {
        moreInfo = more
        // Only an is_show of exactly 1 shows the link, and any other value hides it. The click
        // listener is set again on each call.
        if (more.is_show == 1) {
            tagMoreLayout.visibility = View.VISIBLE
        } else {
            tagMoreLayout.visibility = View.GONE
        }
        tagMoreLayout.setOnClickListener { view ->
            onMoreClick(view)
        }
    }

    private fun setTitle(tabName: String) {
        titleText = tabName
        // A null or empty name hides the whole header row instead of showing a blank title.
        if (TextUtils.isEmpty(titleText)) {
            tag_title.text = ""
            tabRootView.visibility = View.GONE
        } else {
            tag_title.text = titleText
            tabRootView.visibility = View.VISIBLE
        }
    }

    /**
     * The title, more link and tabPosition are all set before onDataUpdated and trackExposure run,
     * so both hooks see the new state.
     */
    fun updateContent(data: List<HomeInformationBean>, tabName: String, more: ModelMoreInfo, tabPosition: Int) {
        if (data.isNotEmpty()) {
            this.dataList = data
            applyData()
        }
        this.setTitle(tabName)
        this.setMoreFun(more)
        this.tabPosition = tabPosition
        onDataUpdated()
        trackExposure(tabPosition, tabName)
    }

    protected open fun onDataUpdated() {

    }

    protected open fun initView() {
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // layout.
        FrameLayout.inflate(context, R.layout.collection_tag_view, this)

        tabRootView = findViewById(R.id.include_tag_view_layout)
        tag_title = findViewById(R.id.tt_base_tag_title)

        tagMoreLayout = findViewById(R.id.tt_base_tag_more)
        // The more link stays hidden until setMoreFun receives an is_show of 1.
        tagMoreLayout.visibility = View.GONE

        recyclerView = findViewById(R.id.tag_recycler_view)
        initLayoutManager()
        recyclerView.setHasFixedSize(true)
        // Nested scrolling is turned off so the list scrolls together with its parent.
        recyclerView.setNestedScrollingEnabled(false)

        adapter = HomeInformationAdapter()
        recyclerView.adapter = adapter

    }

    /**
     * Needs recyclerView to be assigned already. A call before initView throws, because the
     * lateinit field is still unset.
     */
    fun initLayoutManager() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
    }

    protected open fun trackItemClick(position: Int) {
        clickEventStatistics(EventTypeEnum.SY_home_information_click, tabPosition, position)
    }

    protected open fun trackExposure(position: Int, tabName: String) {
        // Sends the tab index with 0 as the item index, plus block info built from the tab name
        // and 17.
        exposureEventStatistics(EventTypeEnum.SY_home_information_exposure, position, 0, buildBlockInfo(tabName, 17))
    }

    /**
     * Rebinding every row lets bindHolder choose the grey or normal image and title colour again.
     */
    override fun onGreyModelChanged() {
        adapter.notifyDataSetChanged()
    }

    fun setViewClick(callBack: ((url: String, modelMoreInfo: ModelMoreInfo?) -> Unit)) {
        this.viewClickCallback = callBack
    }

    protected open fun notifyViewClick() {
        viewClickCallback?.invoke("", moreInfo)
    }

    @SensorsDataInstrumented
    private fun onMoreClick(view: View) {
        notifyViewClick()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }




    inner class HomeInformationAdapter : RVBaseAdapter<HomeInformationBean, HomeInformationAdapter.InformationViewHolder>() {
        inner class InformationViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val mRootView: LinearLayout = itemView.findViewById(R.id.home_information_rootView)
            val topTitle: RelativeLayout = itemView.findViewById(R.id.include_tag_view_layout)
            val titleView: TextView = itemView.findViewById(R.id.home_information_title)
            val subTitle: TextView = itemView.findViewById(R.id.home_information_subTitle)
            val imgView: SimpleDraweeView = itemView.findViewById(R.id.home_information__img)
        }

        override fun bindHolder(holder: InformationViewHolder, position: Int, data: HomeInformationBean) {
            // The row layout reuses the header's view id. It is hidden here so that rows never
            // show a header.
            holder.topTitle.visibility = View.GONE

            // The grey image is used only when grey mode is both allowed here and active in
            // DisplayUtils. An empty URL hides the image view.
            val IMGUrl = if (allowGreyModel && DisplayUtils.isGrayMode()) data.img_gray else data.img
            if (TextUtils.isEmpty(IMGUrl)) {
                holder.imgView.visibility = View.GONE
            } else {
                holder.imgView.visibility = View.VISIBLE
                ImageShowUtils.instance.loadFrescoWhenLaidOut(IMGUrl, holder.imgView)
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

            // The url and position are captured from this bind call. The click is tracked only
            // after the callback has been invoked.
            holder.mRootView.setOnClickListener { view ->
                viewClickCallback?.let {
                    it.invoke(data.url, null)
                    trackItemClick(position)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        override fun getViewHolder(itemView: View): InformationViewHolder {
            return InformationViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.home_information_view
        }
    }


}
