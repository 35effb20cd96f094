/*
 * Shows the user's grade list in a ListView with a header row, reloading it through
 * IntegralAndGradeViewModel on every resume and switching between the list and an empty-state
 * include depending on whether the result has entries. handleCreate builds everything in a fixed
 * order: title bar, root views, list with header and adapter, view model observers, then
 * listeners, because the listeners need the adapter and header to exist. Scrolling the header away
 * fades in the centered title, and tapping a row opens that grade's detail screen. Both listeners
 * reach the activity only through Weak delegates.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.GradeInfo
import com.dalravik.tingting.bean.GradeListBean
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.GradeListAdapter
import com.dalravik.tingting.viewmodel.IntegralAndGradeViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.utils.weakReference.Weak

/**
 * 我的等级页面
 */
class MyGradeActivity : NetworkBaseActivity() {

    private lateinit var lvMyGrade: ListView
    private lateinit var headLayout: RelativeLayout
    private lateinit var tvHeadTitle: TextView
    private lateinit var adapter: GradeListAdapter
    private lateinit var mOnItemClickListener: WeakRefreshOnItemClickListener
    private lateinit var mOnScrollListener: WeakRefreshOnScrollListener
    private lateinit var leftTitle: String
    private lateinit var includeHeadNotData: View
    private lateinit var tvNotDataText: TextView
    private lateinit var tvHeadLvTitle: TextView

    private lateinit var viewmodel: IntegralAndGradeViewModel

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_grade, null)
    }

    override fun handleCreate() {
        super.handleCreate()
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD009.toString()
        // Defaults to an empty string when the extra is missing; it must be set before initTitle,
        // which puts it on the left title view.
        leftTitle = intent.getStringExtra("TTFM:My_grade_code") ?: ""
        initTitle()
        initRootView()
        initListView()
        initViewMode()
        addListener()
        this.showProgressDlg()
    }


    /**
     * The back key takes the same path as the left title button, so both make sure HomeActivity
     * exists before leaving.
     */
    override fun onBackPressed() {
        onLeftView2Click()
    }

    override fun onLeftView2Click() {
        // When this screen was reached without HomeActivity on the stack, HomeActivity is started
        // before the base handling runs, so the user has a screen to return to.
        if (!ActivityStack.getInstance().containsActivity(HomeActivity::class.java)) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        super.onLeftView2Click()
    }

    override fun onResume() {
        super.onResume()
        showProgressDlg()
        // Reloads on every resume, so the list refreshes after returning from the detail or web
        // page; whichever observer fires next dismisses the dialog.
        viewmodel.loadGradeList()
    }

    private fun addListener() {
        // Must run after initListView, because it captures the adapter and headLayout created
        // there.
        mOnItemClickListener = WeakRefreshOnItemClickListener(this, adapter)
        mOnScrollListener = WeakRefreshOnScrollListener(this, headLayout)
        lvMyGrade.onItemClickListener = mOnItemClickListener
        lvMyGrade.setOnScrollListener(mOnScrollListener)
    }

    private fun initHeadLayout() {
        val infInflater = LayoutInflater.from(this)
        headLayout =
            infInflater.inflate(R.layout.head_hot_broadcast_lv_layout, null) as RelativeLayout
        tvHeadTitle = headLayout.findViewById(R.id.tv_head_lv_title)
        tvHeadTitle.text = getString(R.string.my_grade_content)

        // These are looked up on the activity, so they resolve to views in the content layout, not
        // the header inflated above, which is not attached yet.
        tvNotDataText = findViewById(R.id.tv_not_data_text)
        tvHeadLvTitle = findViewById(R.id.tv_head_lv_title)

        tvNotDataText.text = getString(R.string.grade_no_data_text)
        tvHeadLvTitle.text = getString(R.string.my_grade_content)
    }

    private fun initListView() {
        initHeadLayout()
        // The header takes position 0, so every data row's list position is one higher than its
        // adapter index.
        lvMyGrade.addHeaderView(headLayout)
        adapter = GradeListAdapter(this, R.layout.item_grade_lv_layout)
        lvMyGrade.adapter = adapter
    }

    private fun initRootView() {
        lvMyGrade = findViewById(R.id.lv_my_grade)
        includeHeadNotData = findViewById(R.id.include_head_not_data)
    }

    private fun initTitle() {
        setCenterViewContent(R.string.my_grade_content)
        setCenterViewAlpha(0f)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(leftTitle)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content(R.string.my_integral_title_right_text)
    }

    private fun initViewMode() {
        viewmodel = obtainViewModel(IntegralAndGradeViewModel::class.java)
        viewmodel.repository.errorLiveData.observe(this, Observer<ApiException2> {
            // The repository's error LiveData is compared against the grade list URL, and only
            // that request shows the no-network view; the dialog is dismissed for any error.
            if (it != null && it.requestUrl == ApiUrls.userGradeListUrl) {
                addNotNetworkView()
            }
            dismissDlg()
        })

        viewmodel.gradeListLiveData.observe(this, Observer<GradeListBean> {
            hideNoNetworkView()
            it?.apply {
                val listData = it.list
                // A null or empty list hides the ListView and shows the empty-state include; a
                // null bean changes neither.
                if (!listData.isNullOrEmpty()) {
                    lvMyGrade.visibility = View.VISIBLE
                    includeHeadNotData.visibility = View.GONE
                    adapter.setData(listData)
                    adapter.notifyDataSetChanged()
                } else {
                    includeHeadNotData.visibility = View.VISIBLE
                    lvMyGrade.visibility = View.GONE
                }
            }
            dismissDlg()
        })
    }

    override fun onRightView3Click() {
        // Opens the level-rule page titled with grade_web_title_content.
        WebActivity.gotoWebActivity(
            this, ApiUrls.levelRuleUrl, 1
            , getString(R.string.grade_web_title_content), false
        )
    }


    override fun onCustomClick(view: View?) {
    }

    override fun reloadNetView() {
        // Retry hook for the no-network view; it reissues the same grade list request as onResume.
        viewmodel.loadGradeList()
    }

    private class WeakRefreshOnScrollListener(
        context: MyGradeActivity,
        val headLayout: RelativeLayout
    ) : AbsListView.OnScrollListener {
        /**
         * Read on each scroll callback; when it yields null, the title updates are skipped.
         */
        val activity: MyGradeActivity? by Weak({ context })
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        }

        override fun onScroll(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            //获取第一可见的position
            var positionFirstTime = view?.firstVisiblePosition ?: 0
            // Steps back one position, clamped at zero, before multiplying by the header height.
            positionFirstTime = if (positionFirstTime > 0) positionFirstTime - 1 else 0
            val headerHeight = headLayout.height
            //计算滚动的距离
            val scrollY = -headLayout.top + positionFirstTime * headerHeight
            if (scrollY >= headerHeight) {
                activity?.apply {
                    setCenterViewAlpha(1f)
                    setCenterViewContent(R.string.my_grade_content)
                }
            } else if (scrollY < headerHeight) {
                activity?.apply {
                    val multiple = scrollY * 1f / headerHeight
                    setCenterViewContent(R.string.my_grade_content)
                    setCenterViewAlpha(multiple)
                }
            } else if (firstVisibleItem == 0) {
                activity?.setCenterViewContent("")
            }

        }
    }


    /**
     * 通过 弱引用 隐式引用 Activity
     * Activity 释放的时候 也不至于 内存泄漏
     */
    private class WeakRefreshOnItemClickListener(
        context: MyGradeActivity,
        val adapter: GradeListAdapter
    ) :
        AdapterView.OnItemClickListener {
        val activity: MyGradeActivity? by Weak({ context })
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            // Position 0 is the header, so only higher positions open a detail page, and position
            // - 1 is the adapter index.
            if (position > 0) {
                val gradeInfo = adapter.getItem(position - 1) as GradeInfo
                activity?.apply {
                    // Passes the grade's h_group_id and name as extras to UserGradeInfoActivity.
                    startActivity(Intent(this, UserGradeInfoActivity::class.java).putExtra("TTFM:User_Grade_Info_Kay",gradeInfo.h_group_id)
                    .putExtra("TTFM:User_Grade_Info_Title_Kay",gradeInfo.name))
                }
            }
            // Runs for every click, header taps and clicks after the activity is gone included.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

    }

    /**
     * Returns null until initListView has created the adapter, instead of throwing
     * UninitializedPropertyAccessException for the lateinit field.
     */
    val gradeListAdapter: GradeListAdapter? get() : GradeListAdapter? {
        return if (::adapter.isInitialized) {
            adapter
        } else null
    }
}
