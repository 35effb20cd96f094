/*
 * Horizontal strip of anchor hosts followed by a "more" link. initView inflates the layout, gives
 * the recycler a horizontal LinearLayoutManager and an AnchorCircleRecyclerViewAdapter, and wires
 * the "more" text to MoreClickListener. setHosts later supplies the host list. Only the
 * two-argument constructor, the one used for XML inflation, calls initView, and setHosts needs the
 * fields that initView sets.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleHost
import com.dalravik.tingting.event.ContentPage
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.AnchorCircleRecyclerViewAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.api.ApiUrls

import org.greenrobot.eventbus.EventBus

class TingTingAnchorView : LinearLayout {

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: AnchorCircleRecyclerViewAdapter

    private lateinit var allDataView: TextView

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.anchor_circle_tingtingh, this)
        recyclerView = findViewById(R.id.anchor_circle_recycler_view)
        allDataView = findViewById(R.id.anchor_circle_alldata)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        adapter = AnchorCircleRecyclerViewAdapter()
        recyclerView.adapter = adapter
        allDataView.setOnClickListener(MoreClickListener())
    }

    /**
     * Replaces the adapter's data and redraws all items. When scroolTop is true, the list then
     * animates back to position 0.
     */
    fun setHosts(hosts: ArrayList<AnchorCircleHost>, scroolTop: Boolean) {
        adapter.setData(hosts)
        adapter.notifyDataSetChanged()
        if (scroolTop) {
            recyclerView.smoothScrollToPosition(0)
        }
    }


    /**
     * This is a nested class, not an inner one, so it holds no reference to the view and takes its
     * context from the clicked view. A click posts ContentPage(2) on the default EventBus, opens
     * WebActivity at the anchor URL with the localized titles, and then records the Umeng and
     * Sensors click events.
     */
    class MoreClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(ContentPage(2))
            WebActivity.gotoWebActivity(
                v.context,
                ApiUrls.tt2AnchorUrl.toString(),
                1,
                v.context.getString(R.string.host_anchor_02),
                v.context.getString(R.string.bottom_navigation_interaction),
                true,
                true
            )
            StatisticsUtil
                .recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.DISCOVER_HOST_MORE)
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


}
