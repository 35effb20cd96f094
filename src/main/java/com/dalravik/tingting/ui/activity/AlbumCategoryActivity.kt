/*
 * Builds an album category page for one class id: it asks AlbumCategoryViewModel for data and
 * fills a recommend grid, a latest-update grid and one section for each sub-category.
 * initContentView creates the fixed views and adapters. handleCreate then reads the intent extras,
 * registers the data and error observers, calls loadData and shows a progress dialog. Each data
 * emission fills the adapters and shrinks grid span counts for short lists. It also appends
 * category sections to mllContainer and switches between the scroll view and the empty-state text.
 * The "more" links all go through newIntent to AlbumListActivity.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.common.utils.LatestAlbumDividerItemDec
import com.dalravik.tingting.ui.adapter.AlbumCategoryAdapter
import com.dalravik.tingting.ui.adapter.AlbumMainAdapter
import com.dalravik.tingting.ui.adapter.LatestAlbumAdapter
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.adapter.SubAlbumDataAdapter
import com.dalravik.tingting.ui.view.CollectionTagView
import com.dalravik.tingting.ui.view.classifyview.album.AlbumSubClassifyWindow
import com.dalravik.tingting.ui.view.snaphelper.GridSnapHelper
import com.dalravik.tingting.viewmodel.AlbumCategoryViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean

/**
 * description: 专辑分类页
 */
class AlbumCategoryActivity : NetworkBaseActivity() {

    private lateinit var mViewModel: AlbumCategoryViewModel
    private lateinit var mllRootElement: RelativeLayout
    private lateinit var acNotDataText: TextView
    private lateinit var mllScrollView: NestedScrollView
    private lateinit var mllContainer: LinearLayout
    private lateinit var mCtvRecommend: CollectionTagView
    private lateinit var mRcvLatest: RecyclerView
    private lateinit var mFineAdapter: AlbumMainAdapter
    private lateinit var mLatestAdapter: LatestAlbumAdapter
    /**
     * Starts INVISIBLE and is made visible by the first data or error emission.
     */
    private lateinit var mllContentView: LinearLayout
    /**
     * Empty when the extra is missing; used as the prefix of category section titles and list
     * titles.
     */
    private var mTitle: String = ""
    /**
     * Class id sent to the view model; also passed unchanged to the recommend and latest-update
     * lists.
     */
    private var mClsId: String = ""

    /**
     * Stays nullable so that a missing extra can fall back to the album navigation label below.
     */
    private var mBackTitle: String? = null

    override fun handleCreate() {
        super.handleCreate()
        pageCode = StatisticsEventBean.TTStatisticsPageType.ZJ002_ZJ003.toString()
        val intent = intent
        if (intent != null) {
            // The elvis fallbacks turn absent extras into empty strings, so later concatenation
            // and loadAlbumsByClassId never receive null.
            mTitle = intent.getStringExtra("ALBUM_CATEGORY_TITLE") ?: ""
            mClsId = intent.getStringExtra("ALBUM_CATEGORY_CLS_ID") ?: ""
            mBackTitle = intent.getStringExtra("ALBUM_CATEGORY_BACK_TITLE")
        }

        if (mBackTitle == null) {
            mBackTitle = getString(R.string.bottom_navigation_album)
        }
        setCenterViewContent(mTitle)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(mBackTitle)

        acNotDataText = findViewById<TextView>(R.id.ac_not_data_text)
        mViewModel = obtainViewModel(AlbumCategoryViewModel::class.java)
        // The observer reads mFineAdapter, mCtvRecommend, mRcvLatest and mllContainer, so
        // initContentView must have assigned them before the first emission. It runs on every
        // emission, including those after reloadNetView. Note that best_recommend goes through
        // setData, latest_update through addData, and category sections are added to mllContainer
        // each time.
        mViewModel.getAlbumLiveData().observe(this, Observer { data ->
            hideNoNetworkView()
            var notData = true
            if (data != null) {
                if (data.best_recommend.isNotEmpty()) {
                    mFineAdapter.setData(data.best_recommend)
                    val itemCount = mFineAdapter.itemCount
                    val recyclerView = mCtvRecommend.getRecyclerView()
                    // For example, one recommended album on the two-row horizontal grid lowers
                    // spanCount to 1, so it is not laid out as a half-filled column.
                    dynamicChangeSpanCount(itemCount, recyclerView)
                }
                if (data.latest_update.isNotEmpty()) {
                    mLatestAdapter.addData(data.latest_update)
                    val itemCount = mLatestAdapter.itemCount
                    // For example, three items switch the grid to 3 spans of size 1. Four or more
                    // keep 6 spans of size 2, which also gives three per row.
                    dynamicChangeLatestSpanCount(itemCount, mRcvLatest)
                }
                if (data.category.isNotEmpty()) {
                    handleCategoryData(data.category)
                }
                // The page counts as empty only when all three lists are empty. Category data
                // alone is enough to show the scroll view.
                notData = data.best_recommend.isEmpty() && data.latest_update.isEmpty() && data.category.isEmpty()
                if (notData) {
                    acNotDataText.visibility = View.VISIBLE
                    mllScrollView.visibility = View.GONE
                } else {
                    acNotDataText.visibility = View.GONE
                    mllScrollView.visibility = View.VISIBLE
                }
            } else {
                acNotDataText.visibility = View.VISIBLE
                mllScrollView.visibility = View.GONE
            }
            // Runs in both branches, so the hidden content area is revealed after the first
            // response whatever it holds.
            mllContentView.visibility = View.VISIBLE
            dismissDlg()
        })
        // A null error is ignored, and the progress dialog then stays up.
        mViewModel.getErrorLiveData().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            val error = it.getError()

            // -1002 / -1000 show the no-network view instead of a toast
            if (error.errorCode == -1002 || error.errorCode == -1000) {
                addNotNetworkView()
            } else {
                ToastUtils.showErrorCodeToast(error.errorMsg, error.errorCode)
            }

            // Both observers end by dismissing the dialog and revealing content, so either outcome
            // clears the loading state.
            dismissDlg()
            mllContentView.visibility = View.VISIBLE
        })
        loadData()
        showProgressDlg()

    }

    /**
     * Adds a vertical list of every category, with a link that opens AlbumSubClassifyWindow on the
     * whole list. It then adds a horizontal three-row grid for each category whose data is
     * non-empty, with a spacer after every section. Categories with empty data still appear in the
     * top list but get no grid.
     */
    private fun handleCategoryData(data: List<Category>) {
        val categoryRootView = CollectionTagView(this)
        categoryRootView.setTagTitle(mTitle + "分类")
        categoryRootView.setMoreViewTitle("全部分类")
        // Turning off nested scrolling lets the outer NestedScrollView handle the scrolling
        // instead of the inner list.
        categoryRootView.getRecyclerView().isNestedScrollingEnabled = false
        categoryRootView.setMoreTextVisibility(true)
        categoryRootView.setOnMoreClickListener {
            //查看全部分类
            AlbumSubClassifyWindow(mTitle, data, this).show()

        }
        categoryRootView.setLayoutManager(LinearLayoutManager(this))
        val mCategoryAdapter: RVBaseAdapter<Category, AlbumCategoryAdapter.CategoryViewHolder> =
            AlbumCategoryAdapter(mTitle)
        mCategoryAdapter.setData(data)
        categoryRootView.setAdapter(mCategoryAdapter)
        mllContainer.addView(categoryRootView)
        mllContainer.addView(createSpaceView())

        for (category in data) {
            if (category.data.isNotEmpty()) {
                val tagView = createCollectionTagView()
                tagView.setTagTitle(category.name)
                val adapter = SubAlbumDataAdapter()
                adapter.setBackText("返回")
                adapter.setData(category.data)
                // The cast relies on createCollectionTagView always installing a
                // GridLayoutManager.
                val gridLayoutManager = tagView.getRecyclerView().layoutManager as GridLayoutManager
                val spanCount = gridLayoutManager.spanCount
                // For example, two albums against three rows lower spanCount to 2, so the grid
                // does not reserve an empty row.
                if (adapter.itemCount < spanCount) {
                    (tagView.getRecyclerView().layoutManager as GridLayoutManager).spanCount =
                        adapter.itemCount
                }
                tagView.setAdapter(adapter)
                tagView.setOnMoreClickListener {
                    // Type 3 uses the sub-category's own h_class_id instead of mClsId. The title
                    // takes the form "mTitle | name " with a trailing space.
                    val intent = newIntent(
                        3,
                        mTitle+" | ${category.name} ",
                        category.h_class_id
                    )
                    startActivity(intent)
                }
                mllContainer.addView(tagView)
                mllContainer.addView(createSpaceView())
            }
        }
    }


    /**
     * Intentionally empty; this activity has no custom click targets.
     */
    override fun onCustomClick(v: View?) {

    }

    override fun onLeftView2Click() {
        finish()
    }

    /**
     * Reruns the request with the same mClsId after the no-network view was shown.
     */
    override fun reloadNetView() {
        loadData()
    }

    /**
     * Inflating with a null parent is what the lint suppression covers; without a parent, the
     * root's own layout_* attributes are not applied.
     */
    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        val layoutInflater: LayoutInflater = LayoutInflater.from(this)
        val rootView = layoutInflater.inflate(R.layout.activity_album_category, null, false)
        mllRootElement = rootView.findViewById(R.id.album_category_root_element)
        mCtvRecommend = rootView.findViewById(R.id.album_ctv_fine)
        mllScrollView = rootView.findViewById(R.id.album_category_scroll)
        // On a horizontal GridLayoutManager the 2 spans are rows, and GridSnapHelper snaps the
        // scrolling between columns.
        mCtvRecommend.initRecyclerView(
            GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false),
            GridSnapHelper()
        )
        mCtvRecommend.setSnapEnabled(true)
        mFineAdapter = AlbumMainAdapter()
        val recommendTitle = "小听推荐"
        mCtvRecommend.setTagTitle(recommendTitle)
        mCtvRecommend.setMoreViewTitle("查看全部")
        mCtvRecommend.getRecyclerView().isNestedScrollingEnabled = false
        mCtvRecommend.getRecyclerView().adapter = mFineAdapter
        mCtvRecommend.setOnMoreClickListener {
            //点击查看全部推荐
            val intent = newIntent(
                1,
                recommendTitle,
                mClsId
            )
            startActivity(intent)
        }
        mRcvLatest = rootView.findViewById<RecyclerView>(R.id.album_rcv_latest_update)
        mLatestAdapter = LatestAlbumAdapter()
        // Six spans with a span size of 2 give three items per row. Using six leaves room for
        // dynamicChangeLatestSpanCount to switch to 3 spans of size 1.
        val latestLayoutManager = GridLayoutManager(this, 6)
        latestLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //每个 item 占 6 列中的 2 列
                return 2
            }
        }
        mRcvLatest.isNestedScrollingEnabled = false
        mRcvLatest.layoutManager = latestLayoutManager
        // The argument 3 * 2 equals the six spans configured above.
        mRcvLatest.addItemDecoration(LatestAlbumDividerItemDec(3 * 2, this))
        mRcvLatest.adapter = mLatestAdapter
        mllContentView = rootView.findViewById<LinearLayout>(R.id.album_category_content)
        // Kept hidden until an observer reveals it, so an unfilled layout is not shown while
        // loading.
        mllContentView.visibility = View.INVISIBLE

        mllContainer = rootView.findViewById(R.id.album_ll_container)
        val mRlLatestUpdate = rootView.findViewById<RelativeLayout>(R.id.album_rl_latest_update)
        mRlLatestUpdate.findViewById<TextView>(R.id.tag_title).setText(R.string.latest_update_text)
        mRlLatestUpdate.findViewById<TextView>(R.id.tag_more).setOnClickListener {

            //点击查看全部最新上架
            val title = mRlLatestUpdate.resources.getString(R.string.latest_update_text)
            // Type 2 marks the latest-update list; type 1 is used for recommendations and type 3
            // for a sub-category.
            val intent = newIntent(2, title, mClsId)
            startActivity(intent)
        }
        return rootView
    }


    /**
     * Packs the list type, title and class id under the extra keys that the list page is started
     * with.
     */
    private fun newIntent(newAlbumType: Int, title: String, clsId: String): Intent {
        val intent = Intent(this@AlbumCategoryActivity, AlbumListActivity::class.java)
        intent.putExtra("LOAD_ALBUMS_TYPE", newAlbumType)
        intent.putExtra("ALBUM_TITLE_KEY", title)
        intent.putExtra("ALBUM_CLASS_ID_KEY", clsId)
        return intent
    }

    private fun loadData() {
        mViewModel.loadAlbumsByClassId(mClsId)
    }

    /**
     * Three horizontal rows per category grid, snapping like the recommend grid.
     * handleCategoryData may lower the row count afterwards.
     */
    private fun createCollectionTagView(): CollectionTagView {
        val collectionTagView = CollectionTagView(this)
        val layoutManager: GridLayoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false)
        collectionTagView.initRecyclerView(layoutManager, GridSnapHelper())
        collectionTagView.setMoreTextVisibility(true)
        collectionTagView.setSnapEnabled(true)
        return collectionTagView
    }

    /**
     * A full-width separator 7dp tall, converted to pixels for the current screen density.
     */
    private fun createSpaceView(): View {
        val spaceView = View(this)
        spaceView.setBackgroundColor(ContextCompat.getColor(spaceView.context, R.color.color_f2f5f7))
        spaceView.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(spaceView.context, 7F)
            )
        return spaceView
    }

    /**
     * Only counts of 1 to 3 change the layout, and they replace both the span count and the
     * span-size lookup. A count of 0 or of 4 and more keeps the 6-span layout.
     */
    private fun dynamicChangeLatestSpanCount(itemCount: Int, recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            if (layoutManager is GridLayoutManager) {

                if (itemCount in 1..3) {
                    layoutManager.spanCount = (3)
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return (1)
                        }

                    }
                }
            }
        }
    }

    /**
     * The recommend grid is horizontal, so spanCount is its row count. It is lowered to itemCount
     * only when itemCount is at least 1 and below spanCount; otherwise the layout is left as
     * set.
     */
    private fun dynamicChangeSpanCount(itemCount: Int, recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            if (layoutManager is GridLayoutManager) {
                val spanCount = layoutManager.spanCount
                // For example, with 2 rows one item lowers spanCount to 1. Two items leave it at
                // 2, and zero items change nothing.
                if (itemCount in 1 until spanCount) {
                    layoutManager.spanCount = (itemCount)
                }
            }
        }
    }
}
