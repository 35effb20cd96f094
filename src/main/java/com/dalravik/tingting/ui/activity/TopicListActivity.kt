/*
 * Shows one of two topic lists, chosen by an intent extra. One is a recommended list loaded once
 * into a vertical list; the other is a recently updated list shown three per row and paged with
 * pull-up. Data comes from a TopicRepository held by the nested view model, and the activity
 * observes its topics and errors. Each page of recent topics is appended, and the last topic's id
 * is kept as the cursor for the next request. A recent page shorter than ten ends paging, and
 * tapping any topic opens its url in WebActivity.
 */
package com.dalravik.tingting.ui.activity

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Topic
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.repository.TopicRepository
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.RecentTopicAdapter
import com.dalravik.tingting.ui.adapter.RecommendTopicAdapter
import com.dalravik.tingting.ui.view.ObserveScrollView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollView
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils

/**
 * @des 话题列表页
 */
class TopicListActivity : NetworkBaseActivity() {

    companion object {
        const val REQUEST_LOAD_DATA_TYPE = "com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE"

        /**最近更新列表*/
        const val RECENT_UPDATE_LIST_TYPE = 1

        /**推荐列表*/
        const val RECOMMEND_LIST_TYPE = 0

        /**返回文字*/
        const val TOPIC_LIST_BACK_TEXT_CONTENT_KEY =
            "com.dalravik.tingting.topic.TOPIC_LIST_BACK_TEXT_CONTENT_KEY"

        /**
         * Passed unchanged as the constructor argument of both adapters.
         */
        const val MAX_COUNT = Int.MAX_VALUE
    }

    /**是否是第一次加载数据*/
    private var isFirst = true
    /**适配器*/
    private var mRecentAdapter: RecentTopicAdapter? = null
    /**推荐列表适配器*/
    private var mRecommendAdapter: RecommendTopicAdapter? = null
    /**刷新scrollView*/
    private lateinit var mPtrScrollView: PullToRefreshObserveScrollView
    /**列表容器*/
    private lateinit var mllRecyclerViewContainer: LinearLayout
    /**列表*/
    private lateinit var mRecyclerView: RecyclerView
    /**ViewModel*/
    private lateinit var mViewModel: TopicListViewModel
    /**列表类型*/
    private var mType: Int = -1

    /**返回文字*/
    private var mBackText: String = "返回"

    /**
     * Cursor for the recent list: the id of the last topic received so far. An empty value means
     * the first page.
     */
    private var mApt: String = ""

    override fun initContentView(): View {
        return layoutInflater.inflate(R.layout.activity_topic_list, null, false)
    }

    /**数据监听*/
    private val mTopicListObserver = Observer<List<Topic>> {
        it ?: return@Observer
        val currentRecommendList = isCurrentRecommendList()
        // A recent page with fewer than ten items is treated as the last one: pulling is disabled
        // and, unless this is the very first load, an end-of-list footer is appended. For example,
        // a first page of 7 adds no footer, while a page of 7 after a full page of 10 adds one.
        if (!currentRecommendList && it.size < 10) {
            if (!isFirst) {
                val bottomTextView =
                    LayoutInflater.from(this).inflate(R.layout.tt_common_botton_text, null)
                mllRecyclerViewContainer.addView(bottomTextView)
            }
            mPtrScrollView.mode = PullToRefreshBase.Mode.DISABLED
        }
        if (isCurrentRecommendList()) {
            mRecommendAdapter?.setData(it)
        } else {
            // An empty page leaves mApt unchanged and adds nothing to the adapter.
            if (!it.isEmpty()) {
                mApt = it.last().id
                mRecentAdapter?.addData(it)
            }
            mPtrScrollView.onRefreshComplete()
        }
        // This is set false after any delivered list, so only the first response skips the footer.
        isFirst = false
        dismissDlg()
        hideNoNetworkView()
    }

    override fun handleCreate() {
        super.handleCreate()
        mPtrScrollView = findTypedView(this, R.id.pull_to_refresh_scroll_view)
        mRecyclerView = findTypedView(this, R.id.recycler_view)
        mRecyclerView.isNestedScrollingEnabled = false
        mllRecyclerViewContainer = findTypedView(this, R.id.list_container)
        // Any value other than RECOMMEND_LIST_TYPE (0) is handled as the recent list.
        mType = intent.getIntExtra(
            REQUEST_LOAD_DATA_TYPE,
            RECOMMEND_LIST_TYPE
        )

        mBackText =
                intent.getStringExtra(TOPIC_LIST_BACK_TEXT_CONTENT_KEY) ?: mBackText
        setLeftView2Content(mBackText)
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(if (isCurrentRecommendList()) R.string.topic_activity_title else R.string.topic_activity_recent_update_text)
        mViewModel = obtainViewModel(TopicListViewModel::class.java)

        // Observed with this activity as the lifecycle owner, so updates are delivered only while
        // it is active.
        mViewModel.repository.topics
            .observe(this, mTopicListObserver)

        mViewModel.repository.errorLiveData.observe(this, Observer {
            it ?: return@Observer
            val exception = it.exception
            // Codes -1002 and -1000 switch to the no-network view; any other code only shows a
            // toast.
            when (exception.code) {
                -1002, -1000 -> {
                    addNotNetworkView()
                }
                else -> {
                    ToastUtils.showErrorCodeToast(exception.msg, exception.code)
                }
            }
            mPtrScrollView.onRefreshComplete()
            dismissDlg()
        })

        initRecyclerView(mType)
        loadData()
    }

    private fun initRecyclerView(type: Int) {
        if (type == RECOMMEND_LIST_TYPE) {
            mRecommendAdapter = RecommendTopicAdapter(false, MAX_COUNT)
            mRecyclerView.layoutManager = LinearLayoutManager(this)
            mRecyclerView.adapter = mRecommendAdapter
            mRecommendAdapter?.setOnItemClickListener(mListener)
            mPtrScrollView.mode = PullToRefreshBase.Mode.DISABLED
        } else {
            // Nine spans with each item taking three gives three items per row.
            val gridLayoutManager = GridLayoutManager(this, 9)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 3
                }
            }
            mRecyclerView.layoutManager = gridLayoutManager
            val padding = DensityUtils.dp2px(this, 8f)
            mRecyclerView.setPadding(padding, 0, padding * 2, 0)
            mRecentAdapter = RecentTopicAdapter(MAX_COUNT)
            mRecentAdapter?.setOnItemClickListener(mListener)
            // The divider decoration is given the same span count of nine.
            mRecyclerView.addItemDecoration(TopicsActivity.LatestTopicDividerItemDec(9, this))
            mRecyclerView.adapter = mRecentAdapter

            mPtrScrollView.setOnRefreshListener(object :
                PullToRefreshBase.OnRefreshListener<ObserveScrollView> {
                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ObserveScrollView>?) {
                    // Requests the page after the last topic already shown, using mApt as the
                    // cursor.
                    loadData(mApt)
                }

                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ObserveScrollView>?) {
                }
            })
        }
    }

    private fun isCurrentRecommendList(): Boolean {
        return mType == RECOMMEND_LIST_TYPE
    }

    private val mListener: ((Topic) -> Unit) =
        {
            startActivity(
                Intent(
                    this@TopicListActivity,
                    WebActivity::class.java
                ).putExtra("netUrl", it.url)
            )
        }

    /**加载数据*/
    private fun loadData(apt: String = "") {
        if (isCurrentRecommendList()) {
            showProgressDlg()
            mViewModel.loadRecommendTopics()
        } else {
            // Only the first recent page, with an empty cursor, shows the progress dialog; later
            // pages load without it.
            if (TextUtils.isEmpty(apt)) {
                showProgressDlg()
            }
            mViewModel.loadRecentTopics(apt)
        }
    }

    class TopicListViewModel(app: Application) : AndroidViewModel(app) {

        val repository = TopicRepository()

        fun loadRecentTopics(apt: String) {
            repository.loadRecentTopics(apt)
        }

        fun loadRecommendTopics() {
            repository.loadRecommendTopics()
        }

        /**
         * Clears the repository's disposables when the view model is discarded, before calling the
         * superclass.
         */
        override fun onCleared() {
            repository.clearDisposables()
            super.onCleared()
        }
    }

    override fun onCustomClick(v: View?) {

    }

    override fun reloadNetView() {
        // Retries from the current cursor. If no page has loaded yet, mApt is empty, so the first
        // page is requested with the dialog.
        loadData(mApt)
    }

}
