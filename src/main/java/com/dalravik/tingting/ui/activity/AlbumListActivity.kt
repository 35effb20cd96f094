/*
 * Shows a paged list of albums whose source is chosen by an integer type in the launching intent.
 * The type picks the statistics page code and one of three list view models, and that view model
 * supplies the adapter the RecyclerView shows. Pulling up calls the view model's loadData, and
 * each page comes back through albumList into mDataObserver, which appends it and decides between
 * the empty text, the "no more" footer and turning pulling off. Errors come through the error
 * LiveData and show the no-network view before the first page, or a toast after it. handleCreate
 * must assign mViewModel before the first loadData, which reads that lateinit field.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.ObserveScrollView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollView
import com.dalravik.tingting.viewmodel.AbstractListViewModel
import com.dalravik.tingting.viewmodel.FineRecmdListViewModel
import com.dalravik.tingting.viewmodel.LatestListViewModel
import com.dalravik.tingting.viewmodel.SubCategoryViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean

class AlbumListActivity : NetworkBaseActivity() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RVBaseAdapter<AlbumInfo, *>
    private lateinit var mllContainer: android.widget.LinearLayout
    private lateinit var mNoMoreView: View
    private lateinit var mViewModel: AbstractListViewModel

    private lateinit var mPtrScrollView: PullToRefreshObserveScrollView
    private lateinit var tvNotDataText: TextView

    /**
     * Handles each delivered page. A null or empty page shows the empty-data text on first load,
     * or otherwise the footer, and turns pulling off. A non-empty page is appended. For example, a
     * second page of 7 albums is appended, shows the footer and turns pulling off.
     */
    private val mDataObserver = object : Observer<List<AlbumInfo>> {
        override fun onChanged(data: List<AlbumInfo>?) {
            hideNoNetworkView()

            if (data == null || data.isEmpty()) {
                if (isFirstLoad) {
                    tvNotDataText.visibility = View.VISIBLE
                } else {
                    mNoMoreView.visibility = View.VISIBLE
                }
                mPtrScrollView.mode = PullToRefreshBase.Mode.DISABLED
            } else {
                mAdapter.addData(data)
                // fewer than a full page means there is nothing more to load
                if (data.size < 10) {
                    // A short first page, for example 3 albums, shows no footer, but pulling is
                    // still turned off below.
                    if (!isFirstLoad) {
                        mNoMoreView.visibility = View.VISIBLE
                    }
                    mPtrScrollView.mode = PullToRefreshBase.Mode.DISABLED
                }
                tvNotDataText.visibility = View.GONE
            }

            if (isFirstLoad) {
                isFirstLoad = false
            }

            // Ends the pull indicator in every branch, including after pulling has been turned
            // off.
            mPtrScrollView.onRefreshComplete()
        }
    }

    /**
     * Read by both observers. It is cleared only after the first list is delivered, so an error
     * before any data keeps the full-screen no-network path.
     */
    private var isFirstLoad = true
    private var mType = 0
    private var mClsId = ""


    override fun handleCreate() {
        super.handleCreate()

        mType = intent.getIntExtra(Extras.LOAD_ALBUMS_TYPE_KEY, 0)

        // Any other type leaves pageCode as it was.
        when (mType) {
            Extras.TYPE_FINE_RECMD ->
                pageCode = StatisticsEventBean.TTStatisticsPageType.ZJ005.toString()
            Extras.TYPE_LATEST ->
                pageCode = StatisticsEventBean.TTStatisticsPageType.ZJ006.toString()
            Extras.TYPE_SUB_CATEGORY ->
                pageCode = StatisticsEventBean.TTStatisticsPageType.ZJ004.toString()
        }

        mClsId = intent.getStringExtra(Extras.ALBUM_CLASS_ID_KEY) ?: ""

        val title = intent.getStringExtra(Extras.ALBUM_TITLE_KEY)

        title?.let {
            setCenterViewContent(it)
        }

        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content("返回")
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }

        tvNotDataText = findViewById(R.id.al_not_data_text)
        mPtrScrollView = findViewById(R.id.pull_to_refresh_scroll_view)
        mPtrScrollView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ObserveScrollView> {
            // Pull-down does nothing. Only pull-up requests the next page.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ObserveScrollView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ObserveScrollView>?) {
                loadData()
            }
        })

        mllContainer = findViewById(R.id.list_container)
        mNoMoreView = findViewById(R.id.list_no_more_layout)

        // The intent's type must be one of the three Extras types. createViewModel returns null
        // for any other value, including the default 0, and the !! assertion then throws.
        mViewModel = createViewModel(mType)!!
        // Set before the adapter, observers and first request, so the first load already uses the
        // class id. When the extra is absent, the id is an empty string.
        mViewModel.updateClsId(mClsId)
        @Suppress("UNCHECKED_CAST")
        mAdapter = mViewModel.getAdapter() as RVBaseAdapter<AlbumInfo, *>
        mRecyclerView.adapter = mAdapter

        mViewModel.albumList.observe(this, mDataObserver)
        // Null values are ignored. Before the first page this shows the full-screen no-network
        // view. Later it stops any running pull and shows the error code and message in a toast.
        mViewModel.getErrorLiveData().observe(this, Observer {
            it ?: return@Observer
            val error = it.exception
            if (isFirstLoad) {
                addNotNetworkView()
            } else {
                if (mPtrScrollView.isRefreshing()) {
                    mPtrScrollView.onRefreshComplete()
                }
                ToastUtils.showErrorCodeToast(error.errorCode, error.errorMsg)
            }
        })

        loadData()
    }

    override fun onCustomClick(v: View?) {
    }


    override fun initContentView(): View =
        LayoutInflater.from(this).inflate(R.layout.activity_list, null, false)

    private fun createViewModel(mType: Int): AbstractListViewModel? {
        return when (mType) {
            Extras.TYPE_FINE_RECMD -> obtainViewModel(FineRecmdListViewModel::class.java)
            Extras.TYPE_LATEST -> obtainViewModel(LatestListViewModel::class.java)
            Extras.TYPE_SUB_CATEGORY -> obtainViewModel(SubCategoryViewModel::class.java)
            else -> null
        }

    }

    private fun loadData() {
        mViewModel.loadData()
    }

    /**
     * A retry from the no-network view makes the same view-model request as a pull-up.
     */
    override fun reloadNetView() {
        loadData()
    }


    /**
     * Intent keys and the type values that callers put into the intent to open this screen.
     */
    object Extras {
        const val LOAD_ALBUMS_TYPE_KEY = "LOAD_ALBUMS_TYPE"
        const val ALBUM_TITLE_KEY = "ALBUM_TITLE_KEY"
        const val ALBUM_CLASS_ID_KEY = "ALBUM_CLASS_ID_KEY"
        const val TYPE_FINE_RECMD = 1
        const val TYPE_LATEST = 2
        const val TYPE_SUB_CATEGORY = 3
    }
}
