/*
 * A slide-up panel that shows the room's topic list and posts the chosen topic back to the room
 * over EventBus. A topic request posts a CountHolder, and the answer arrives through
 * onTopicResult, which then shows loading, fills the list or asks again. The content, loading,
 * no-data and no-network layouts are shown one at a time by the show methods. setPageHeigth must
 * run after bindContentView, since it reads the lateinit layouts.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.NewTopic
import com.dalravik.tingting.common.utils.setOnClickListenerSafely
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.event.CountHolder
import com.dalravik.tingting.ui.adapter.Room_Topic_Adapter
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.manager.NetworkManager2
import org.greenrobot.eventbus.EventBus

class InputTopicView(context: Context, viewHeight: Int) : InputBaseView(context, viewHeight) {

    private lateinit var noTopicLayout: LinearLayout
    private lateinit var topicListView: ListView
    private lateinit var topicConLayout: LinearLayout
    private lateinit var loadingLayout: LinearLayout
    private lateinit var noDataLayout: LinearLayout
    private lateinit var noNetLayout: LinearLayout
    private lateinit var noNetRetryView: TextView
    private lateinit var topicRoomLayout: RelativeLayout
    /**
     * Panel height minus 50dp, set only in setPageHeigth; until then it is 0, so
     * getContentLayoutParams would give the state layouts zero height.
     */
    private var contentPageHeight = 0
    private var adapter: Room_Topic_Adapter? = null
    /**
     * Holds the last accepted result; the item click handler reads it by list position.
     */
    private val topicDatas = ArrayList<NewTopic>()

    override fun createContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.topic_room_fragment, null)
    }

    override fun bindContentView(rootView: View) {
        noTopicLayout = findViewById(R.id.topic_room_no_topic)
        topicListView = findViewById(R.id.topic_fragment_listView)
        topicConLayout = findViewById(R.id.room_topic_con_layout)
        loadingLayout = findViewById(R.id.room_input_loading_layout)
        noDataLayout = findViewById(R.id.room_input_nodata_layout)
        noNetLayout = findViewById(R.id.room_input_notnet_layout)
        noNetRetryView = findViewById(R.id.room_choice_nonet_try)
        topicRoomLayout = findViewById(R.id.input_topic_room)
        noNetRetryView.setOnClickListenerSafely(this::getTopicData)
        // Returning false leaves every touch unconsumed, so it still reaches other handlers.
        topicRoomLayout.setOnTouchListener { _, _ -> false }
    }

    /**
     * Example: a height of 800px at density 2 gives contentPageHeight 800 - 100 = 700, and the
     * empty-topic layout 700 - 110 = 590. Calling this before bindContentView throws because the
     * lateinit fields are not yet set.
     */
    fun setPageHeigth(height: Int) {
        contentPageHeight = height - DensityUtils.dip2px(context, 50F)
        loadingLayout.layoutParams = getContentLayoutParams(loadingLayout)
        noDataLayout.layoutParams = getContentLayoutParams(noDataLayout)
        noNetLayout.layoutParams = getContentLayoutParams(noNetLayout)
        val params = noTopicLayout.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height =
            contentPageHeight - DensityUtils.dip2px(context, 55F)
        noTopicLayout.layoutParams = params
    }

    /**
     * Returns whatever InputBaseView.closeSlideLayout returns, so a call also runs that method
     * rather than only reading state.
     */
    fun isPanelShown(): Boolean {
        return super.closeSlideLayout()
    }

    /**
     * Changes the view's existing params object in place and returns it, so the view must already
     * have layout params.
     */
    private fun getContentLayoutParams(v: LinearLayout): ViewGroup.LayoutParams {
        val lp = v.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = contentPageHeight;
        return lp;
    }

    fun onSlideChanged(top: Int, slideOffset: Boolean) {
        setSlideLayoutY(top.toFloat())
        setSlideTopHeigth(top)
    }

    /**
     * Shows the no-data state, whose views are hidden again when a retry starts through
     * getTopicData.
     */
    fun getTopicExc() {
        topicConLayout.visibility = View.GONE
        noDataLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        noNetLayout.visibility = View.GONE
    }

    private fun showLoading() {
        topicConLayout.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        noDataLayout.visibility = View.GONE
        noNetLayout.visibility = View.GONE
    }

    private fun showTopics() {
        topicConLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        noDataLayout.visibility = View.GONE
        noNetLayout.visibility = View.GONE
        // An empty result still shows the content layout, but with the empty-topic message in
        // place of the list.
        if (topicDatas.size > 0) {
            noTopicLayout.visibility = View.GONE
            topicListView.visibility = View.VISIBLE
            // A new adapter is built each time topics are shown, and the exposure event is
            // recorded on each of these calls.
            adapter = Room_Topic_Adapter(context)
            topicListView.adapter = adapter
            adapter?.data = topicDatas
            adapter?.notifyDataSetChanged()
            setItemClickListener()
            StatisticsUtil
                .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOOLBAR_TOPICTAG_EXPOSURE)
        } else {
            topicListView.visibility = View.GONE
            noTopicLayout.visibility = View.VISIBLE
        }
    }

    private fun setItemClickListener() {
        topicListView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val newTopicInfo = topicDatas[position]
                // The room takes a chosen topic as an AudioItem: duration is the choice type, title
                // the topic id and fileUrl the topic text (as TopicMsgView posts it).
                val event = AudioItem()
                // This is the same value as topicMode.
                event.duration = 1
                event.title = newTopicInfo.id
                event.fileUrl = newTopicInfo.title
                EventBus.getDefault().post(event)
                // The panel closes after each choice, so picking another topic means opening it
                // again.
                closeSlideLayout()
                StatisticsUtil
                    .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS_TOOLBAR_TOPICTAG_CLICK)
            }
    }

    private fun getTopicData() {
        noDataLayout.visibility = View.GONE
        requestTopics()
    }

    /**
     * Only type 1 reads topicInfos; type 0 only shows loading, and any other value sends a fresh
     * request, which posts another CountHolder.
     */
    fun onTopicResult(
        resultType: Int,
        topicInfos: ArrayList<NewTopic>
    ) {
        when (resultType) {
            0 -> {
                showLoading()
            }
            1 -> {
                setTopicInfos(topicInfos)
            }
            else -> {
                requestTopics()
            }
        }
    }

    private fun setTopicInfos(topicInfos: ArrayList<NewTopic>) {
        // Clearing first makes each result replace the old list instead of adding to it.
        topicDatas.clear()
        topicDatas.addAll(topicInfos)
        showTopics()
    }

    private fun showNoNet() {
        topicConLayout.visibility = View.GONE
        noNetLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        noDataLayout.visibility = View.GONE
    }

    private fun requestTopics() {
        // Without a network nothing is posted, and the no-network layout offers the retry that
        // comes back here.
        if (NetworkManager2.isNetworkAvailable()) {
            showLoading()
            // The reply is not handled here. The view stays in the loading state until
            // onTopicResult is called.
            // The room answers a CountHolder by reloading its data, which carries the topics.
            EventBus.getDefault().post(CountHolder())
        } else {
            showNoNet()
        }
    }

    companion object {
        /**
         * Matches the duration value set on the AudioItem posted when a topic is picked.
         */
        const val topicMode = 1
    }

}
