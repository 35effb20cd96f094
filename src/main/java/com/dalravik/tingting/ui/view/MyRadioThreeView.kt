/*
 * Shows a titled block of radio stations as a three-column grid of square cover images, with a
 * "more" entry in the header. Each constructor inflates the layout and wires the grid to its inner
 * adapter. bindData then caches the list, passes it to the adapter, sets up the header and reports
 * an exposure event for the block. Clicks on a grid item or on "more" go to the single callback
 * set through setViewClick. The block's position is stored in bindData, and later item clicks and
 * adapter exposure reports reuse it.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastMyRadioThreeBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.BroadcastRadioPageAdapter
import com.dalravik.tingting.ui.adapter.CommonAdapter
import com.dalravik.tingting.ui.adapter.CommonViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

class MyRadioThreeView : BaseFrameLayout {

    //这个view的root view
    private lateinit var rootLayout: LinearLayout

    //展示的view
    private lateinit var gridView: MyGridView

    //adapter
    private lateinit var adapter: MyRadioThreeAdapter

    //整个view的点击回调
    private var viewClickCallback: ((id: String, isMoreClick: Boolean) -> Unit)? = null

    //当前view的数据,我们把数据缓存下来,作为view点击的时候使用
    private var beanList: List<BroadcastMyRadioThreeBean>? = null

    //布局view
    private lateinit var tabRootView: RelativeLayout
    /**
     * Header views come from the included tag layout: the title text and the "more" container both
     * sit inside tabRootView.
     */
    private lateinit var tagTitle: TextView
    private lateinit var tagMoreLayout: LinearLayout
    private lateinit var btnLine: View

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Position of this block in its parent list. It is set in bindData and read later by item
     * click statistics and by the adapter's exposure reports, so it stays 0 until bindData has
     * run.
     */
    private var position: Int = 0
    fun bindData(data: List<BroadcastMyRadioThreeBean>, tag: String, clickEventInfo: ModelMoreInfo, position: Int) {
        // The list is cached so the grid's item click listener can map a clicked index back to a
        // bean id; it must be the same list the adapter shows.
        beanList = data
        if (null != data) {
            adapter.setData(data)
        }
        // An empty tag hides the whole header row, including the "more" entry, even though
        // bindMoreClick marks it visible.
        setTitle(tag)
        bindMoreClick()
        //展示下线
        applyVisibility(btnLine)
        this.position = position
        // This block-level exposure passes 0 as the item index; per-item exposures are reported
        // separately from the adapter's convert.
        exposureEventStatistics(EventTypeEnum.SY_broadcast_my_radio_exposure, position, 0, buildBlockInfo(tag, BroadcastRadioPageAdapter.getMyRadioViewType()))
    }

    /**
     * A non-empty tag sets the title and shows the header; an empty tag clears the title and
     * collapses the header with GONE, so it takes no space.
     */
    private fun setTitle(data: String) {
        if (data.isEmpty()) {
            tagTitle.text = ""
            tabRootView.visibility = View.GONE
        } else {
            tagTitle.text = data
            tabRootView.visibility = View.VISIBLE
        }
    }

    /**
     * 更多的点击
     */
    private fun bindMoreClick() {
        tagMoreLayout.visibility = View.VISIBLE
        // A "more" click always sends an empty id with isMoreClick set to true, so the receiver
        // must branch on the flag rather than on the id.
        tagMoreLayout.setOnClickListener { v ->
            viewClickCallback?.invoke("", true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    /**
     * 条目的点击
     */
    private fun bindGridItemClick() {
        // Here position is the grid cell index, used to look up beanList, while this.position is
        // the block index stored by bindData. If no list has been bound yet, the callback is
        // skipped but the click statistics are still reported.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            beanList?.let {
                viewClickCallback?.invoke(it[position].id, false)
            }

            clickEventStatistics(EventTypeEnum.SY_broadcast_my_radio_click, this.position, position)
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        };
    }

    /**
     * Inflation must come before any findViewById lookup. The adapter must also be created before
     * bindData calls adapter.setData, because the lateinit properties throw if they are read
     * before they are assigned.
     */
    fun initViews() {
        //加载布局
        inflate(context, R.layout.my_radio_three_view, this)
        tabRootView = findViewById(R.id.include_tag_view_layout)
        btnLine = findViewById(R.id.my_rado_three_btn_line)
        tagTitle = findViewById(R.id.tt_base_tag_title)
        tagMoreLayout = findViewById(R.id.tt_base_tag_more)

        rootLayout = findViewById(R.id.my_radio_three_rootView)
        gridView = findViewById(R.id.my_radio_three__gridview)
        adapter = MyRadioThreeAdapter(context)
        gridView.adapter = adapter
        bindGridItemClick()

    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setViewClick(callBack: (id: String, isMoreClick: Boolean) -> Unit) {
        this.viewClickCallback = callBack
    }


    //关联的adapter
    inner class MyRadioThreeAdapter(context: Context) : CommonAdapter<BroadcastMyRadioThreeBean>(context, R.layout.my_radio_three_item) {

        /**
         * The width and height are set on the image's existing layout params before the image
         * loads. This keeps every cell a square sized to the screen.
         */
        override fun convert(holder: CommonViewHolder, info: BroadcastMyRadioThreeBean) {
            // Worked example: on a 1080 px wide screen at density 3, 70 dp is 210 px, so each cell
            // is (1080 - 210) / 3 = 290 px wide.
            val itemWidth = (DisplayUtils.getScreenWidth() - DensityUtils.dp2px(this@MyRadioThreeView.context, 70f)) / 3// 一行显示三个
            holder.getViewById<View>(R.id.my_radio_three_img).layoutParams.width = itemWidth
            holder.getViewById<View>(R.id.my_radio_three_img).layoutParams.height = itemWidth
            //获取iamgeview
            val imageView: SimpleDraweeView = holder.getViewById<SimpleDraweeView>(R.id.my_radio_three_img)
            // A bean with no image shows a placeholder drawable, so a recycled cell never keeps
            // the previous item's picture.
            if (TextUtils.isEmpty(info.img)) {
                imageView.setImageResource(R.drawable.tt_one_big_img_bg)
            } else {
                ImageShowUtils.loadFrescoWhenLaidOut(info.img, imageView)
            }
            //设置电台名字
            if (TextUtils.isEmpty(info.radio_name)) {
                // Empty names and frequencies are set to "" explicitly, so a recycled holder never
                // shows stale text.
                holder.setText(R.id.my_radio_three_radio, "")
            } else {
                holder.setText(R.id.my_radio_three_radio, info.radio_name)
            }
            //设置频率
            if (TextUtils.isEmpty(info.fm)) {
                holder.setText(R.id.my_radio_three_fm, "")
            } else {
                holder.setText(R.id.my_radio_three_fm, info.fm)
            }

            // Each bound item reports an exposure with the outer block position and the holder's
            // own position.
            exposureEventStatistics(EventTypeEnum.SY_broadcast_my_radio_exposure, position, holder.position)
        }
    }

}
