/*
 * Builds a topic discovery screen with a recommended list and a three-per-row grid of recently
 * updated topics, both filled from one topic index request. handleCreate connects the
 * TopicViewModel repository's LiveData to the views and sets up both lists. It then calls
 * loadData, which shows a progress dialog and asks the repository to load the index. A successful
 * index fills both adapters and hides the dialog and the no-network view, while an error shows
 * either the no-network view or a toast. Tapping any topic opens WebActivity on its url, and each
 * "more" link opens TopicListActivity with a type code.
 */
package com.dalravik.tingting.ui.activity

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Topic
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.repository.TopicRepository
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.RecentTopicAdapter
import com.dalravik.tingting.ui.adapter.RecommendTopicAdapter
import com.dalravik.tingting.ui.view.CollectionTagView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class TopicsActivity : NetworkBaseActivity() {

    private lateinit var mViewModel: TopicViewModel
    private lateinit var mCtvRecommend: CollectionTagView
    private lateinit var mllContentView: View
    private lateinit var mSpaceView: View
    private lateinit var mRcvLatest: RecyclerView

    private var mRecommendAdapter: RecommendTopicAdapter? = null
    private val mRecentTopicAdapter: RecentTopicAdapter = RecentTopicAdapter(9)
    /**
     * Both adapters share this click handler, which passes the topic url under the "netUrl" extra
     * when starting WebActivity.
     */
    private val mListener = object : (Topic) -> Unit {
        override fun invoke(topic: Topic) {
            startActivity(Intent(this@TopicsActivity, WebActivity::class.java).putExtra("netUrl", topic.url))
        }
    }

    /**
     * The recommended block's more link sends type 0 and the recent block's sends type 1, both
     * under this extra key.
     */
    private fun gotoTopicListActivity(type: Int) {
        val intent = Intent(this, TopicListActivity::class.java)
                .putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", type)
        startActivity(intent)
    }

    /**
     * Keeps the repository alive across configuration changes, since AndroidViewModel instances
     * are retained. onCleared calls clearDisposables before super, so the repository's pending
     * work is released when the screen is finished for good.
     */
    class TopicViewModel(app: Application) : AndroidViewModel(app) {
        val repository = TopicRepository()
        fun fetchTopics() {
            repository.loadTopicIndex()
        }

        override fun onCleared() {
            repository.clearDisposables()
            super.onCleared()
        }
    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_topics, null)
    }

    /**
     * Runs on first create and again from reloadNetView; the dialog stays up until one of the two
     * observers calls dismissDlg.
     */
    private fun loadData() {
        showProgressDlg()
        mViewModel.fetchTopics()
    }

    override fun handleCreate() {
        super.handleCreate()
        // The observers are registered before the views are looked up. This works because LiveData
        // only delivers once the activity is started, and loadData is called last, after every
        // view the observers touch has been assigned.
        mViewModel = obtainViewModel(TopicViewModel::class.java).apply {
            repository.errorLiveData.observe(this@TopicsActivity, Observer {
                it?.apply {
                    val apiException = it.apiException
                    // Codes -1002 and -1000 replace the content with the no-network view, which
                    // reloadNetView can retry; any other code shows a toast with the message and
                    // the code.
                    when (apiException.code) {
                        -1002, -1000 -> addNotNetworkView()
                        else -> ToastUtils.showErrorCodeToast(apiException.message, apiException.code)
                    }
                    dismissDlg()
                }
            })
            repository.topicIndex.observe(this@TopicsActivity, Observer {
                it?.apply {
                    // An empty recommended list hides the recommend block and its spacer, and
                    // nothing here makes them visible again if a later load brings
                    // recommendations.
                    if (this.best_recommend.isEmpty()) {
                        mCtvRecommend.visibility = View.GONE
                        mSpaceView.visibility = View.GONE
                    } else {
                        mRecommendAdapter?.setData(it.best_recommend)
                    }
                    mRecentTopicAdapter.setData(it.latest_update)
                    dismissDlg()
                    hideNoNetworkView()
                }

            })
        }
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(R.string.bottom_navigation_discovery)
        setCenterViewContent(R.string.topic_activity_title)
        mCtvRecommend = findViewById(R.id.topic_ctv_recommend)
        with(mCtvRecommend) {
            setMoreViewTitle(R.string.topic_activity_recommend_list_text)
            setLayoutManager(LinearLayoutManager(this@TopicsActivity))
            // The adapter is created here rather than where it is declared, so the index observer
            // reaches it through a safe call.
            mRecommendAdapter = RecommendTopicAdapter(true, 2).apply {
                setOnItemClickListener(mListener)
            }

            setAdapter(mRecommendAdapter)
            showMoreView(true)
            setOnMoreClickListener(View.OnClickListener {
                gotoTopicListActivity(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })
        }
        mSpaceView = findTypedView(this, R.id.space_view)
        mllContentView = findViewById(R.id.topic_rl_recent_update)
        mllContentView.run {
            val tvContentTitle = findViewById<TextView>(R.id.tag_title)
            tvContentTitle.setText(R.string.topic_activity_recent_update_text)
            findViewById<TextView>(R.id.tag_more).setOnClickListener(View.OnClickListener {
                gotoTopicListActivity(1)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })
            mRcvLatest = this@TopicsActivity.findViewById(R.id.topic_rcv_recent_update)
            // With 9 spans and every item spanning 3, seven topics lay out as rows of 3, 3 and 1.
            val gridLayoutManager = GridLayoutManager(this@TopicsActivity, 9).apply {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        //共9列，每个item占3列，即屏幕宽度的1/3
                        return 3
                    }
                })

            }
            with(mRcvLatest) {
                // Nested scrolling is turned off so the grid does not take part in nested
                // scrolling with its scrolling parent.
                isNestedScrollingEnabled = false
                layoutManager = gridLayoutManager
                adapter = mRecentTopicAdapter
            }
            mRecentTopicAdapter.setOnItemClickListener(mListener)
            mRcvLatest.addItemDecoration(LatestTopicDividerItemDec(9, this@TopicsActivity))
        }
        loadData()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun reloadNetView() {
        loadData()
    }

    /**
     * Returns an identical, freshly built divider for every item, whatever index i is passed.
     */
    class LatestTopicDividerItemDec(val spanCount: Int, context: Context) : Y_DividerItemDecoration(context) {
        override fun getDivider(i: Int): Y_Divider {
            val divider = Y_DividerBuilder().c(true, 0, 8F, 0F, 0F)
                    .create()
            return divider
        }
    }
}
