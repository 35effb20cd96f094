/*
 * Shows the user's listening history as a paged pull-to-refresh list, replays a tapped entry, and
 * clears the whole history after the user confirms. handleCreate sets up the title bar, binds the
 * views, registers the view model observers and builds the list, then starts the first load at
 * offset 0. Each result from the view model's records LiveData is appended to mAudioRecords, which
 * backs the adapter. Pulling up from the end asks for the next page, starting at the number of
 * records already held. An empty first result shows the no-data view, while an empty later page
 * shows the footer and turns off further pulling.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.ListenHistoryAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.ListenHistoryVM
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.common.bean.AudioRecord
import com.tt.common.bean.StatisticsEventBean
import com.tt.player.audio.CommonAudioRequest

import io.reactivex.disposables.Disposable

/**
 * 听历史
 */
class ListenHistoryActivity : BaseOtherActivity() {

    /**
     * Back-button label, taken from the "backTxt" extra or, if that is missing, from the "my"
     * bottom-navigation string.
     */
    private var backTxt: String = ""

    /**
     * Read on first use and shared by the title bar, the activity's header text and the list
     * header.
     */
    private val historyTitle: String by lazy {
        getString(R.string.listen_to_the_history)
    }

    /**
     * Holds every page received so far, in order. Its size is the offset for the next page, and it
     * is handed to the adapter as its data.
     */
    private val mAudioRecords = mutableListOf<AudioRecord>()

    /**
     * 0 for the first load. Each pull-up resets it to the record count, so after 20 records have
     * arrived, the next request starts at 20.
     */
    private var apt: Int = 0 // 当前的拉取位置 用于做翻页

    private lateinit var adapter: ListenHistoryAdapter
    /**
     * Set only by the first non-empty result and cleared by the next onScroll call, so the check
     * on whether all rows fit runs once.
     */
    private var isScroll = false
    private lateinit var viewModel: ListenHistoryVM
    /**
     * Replaced by every load and disposed in the records observer. A load must therefore have
     * started before any result is delivered.
     */
    private lateinit var disposable: Disposable
    private lateinit var bottomLayout: TextView // 列表尾布局
    /**
     * Tells an empty first result (no history at all) apart from an empty later page (end of the
     * list). Cleared after the first delivery, even a null one.
     */
    private var isFirstLoad = true // 首次加载


    private fun getIntentFun() {
        backTxt = intent.getStringExtra("backTxt") ?: getString(R.string.bottom_navigation_my)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_listen_history, null)
    }


    override fun handleCreate() {
        getIntentFun()
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD017.toString()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backTxt)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content(R.string.clear_history_title_right)
        // The clear button starts grey and turns blue in the records observer once records exist.
        // It goes back to grey after a clear.
        setRightView3TextColor(R.color.color_777777)
        setCenterViewContent(historyTitle)
        // Views must be bound before initViewModel and initListView, because both use
        // prlvListenHistoryData.
        initRootView()
        tvNotDataText.text = getString(R.string.no_listening_at_the_moment)
        tvHeadLvTitle.text = historyTitle
        initViewModel()
        initListView()
        // Dismissed by the records observer when the first result arrives.
        showProgressDlg()
        disposable = viewModel.loadRecords(apt) //获取听过的数据
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * 列表尾布局
     */
    private fun initListView() {
        val inflater = LayoutInflater.from(this)
        val tailView = inflater.inflate(R.layout.tt_common_botton_text, null)
        bottomLayout = tailView.findViewById(R.id.tv_not_more) as TextView
        // Stays hidden until a later page comes back empty.
        bottomLayout.visibility = View.GONE
        adapter = ListenHistoryAdapter(this@ListenHistoryActivity, R.layout.item_listen_history_lv)
        prlvListenHistoryData.setAdapter(adapter)


        headLayout =
            LayoutInflater.from(this).inflate(R.layout.head_hot_broadcast_lv_layout, null) as RelativeLayout
        tvHead = headLayout.findViewById(R.id.tv_head_lv_title) as TextView
        tvHead.text = historyTitle
        val lv = prlvListenHistoryData.refreshableView as ListView
        lv.addHeaderView(headLayout)
        lv.addFooterView(tailView)
        // Only pull-up paging is enabled. onPullDownToRefresh is left empty.
        prlvListenHistoryData.mode = PullToRefreshBase.Mode.PULL_FROM_END
        prlvListenHistoryData.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The scroll offset is measured against the header. Position 1 is taken as the
                // header, and the result is clamped to at least 0. For example, a header of height
                // 100 with top at -40 and first visible position 1 gives rowsAbove = 0 and scrollY =
                // 40, so the title alpha is 0.4.
                val index = (view?.firstVisiblePosition ?: 0) - 1
                val rowsAbove = if (index > 0) index else 0
                val scrollY = -headLayout.top + rowsAbove * headLayout.height
                // Once the header has scrolled fully out of view, the title shows at full opacity.
                // Before that, its alpha follows the scrolled fraction of the header.
                if (scrollY >= headLayout.height) {
                    setCenterViewContent(historyTitle)
                    setCenterViewAlpha(1f)
                } else if (scrollY < headLayout.height) {
                    setCenterViewAlpha((scrollY * 1.0f) / headLayout.height)
                } else if (firstVisibleItem == 0) {
                    setCenterViewContent("")
                }

                // One-shot check after the first load. If every row, header and footer included,
                // is on screen, there is nothing more to page in, so pulling is turned off.
                if (isScroll) {
                    isScroll = false
                    if (visibleItemCount == totalItemCount) {
                        prlvListenHistoryData.mode = PullToRefreshBase.Mode.DISABLED
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

        })
        //加载更多 -- 翻页
        prlvListenHistoryData.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                //加载更多 
                apt = mAudioRecords.size
                // Replaces the previous load handle. The records observer appends the result and
                // disposes this handle.
                disposable = viewModel.loadRecords(apt)
            }
        })

        prlvListenHistoryData.setOnItemClickListener { parent, view, position, _ ->
            if (position > 1 && position <= adapter.count + 1) {
                val item = adapter.getItem(position - 2)
                if (item != null) {
                    when (item.type) {
                        1 -> {
                            // A type 1 item that has been played to its full duration restarts
                            // from 0. Otherwise it resumes at its saved progress.
                            if (item.progress == item.duration) {
                                CommonAudioRequest.playAlbumOrProgramsWithListener(
                                    item.audioId,
                                    item.parentId,
                                    1,
                                    -1,
                                    0,
                                    false,
                                    true,
                                    null,
                                    getString(R.string.my_history)
                                )
                            } else {
                                CommonAudioRequest.playAlbumOrProgramsWithListener(
                                    item.audioId,
                                    item.parentId,
                                    1,
                                    -1,
                                    item.progress,
                                    false,
                                    true,
                                    null,
                                    getString(R.string.my_history)
                                )
                            }
                        }
                        2 -> {
                            // Finished is judged by integer division, after checking that the
                            // duration is not zero. Progress 300 of 300 gives 1 and restarts.
                            // Progress 299 gives 0 and resumes at 299. Progress 450 of 300 also
                            // gives 1 and restarts.
                            if (item.duration != 0L && (item.progress / item.duration) == 1L) {
                                CommonAudioRequest.playAlbumOrProgramsWithListener(
                                    item.audioId,
                                    item.parentId,
                                    2,
                                    -1,
                                    0,
                                    false,
                                    true,
                                    null,
                                    getString(R.string.my_history)
                                )
                            } else {
                                CommonAudioRequest.playAlbumOrProgramsWithListener(
                                    item.audioId,
                                    item.parentId,
                                    2,
                                    -1,
                                    item.progress,
                                    false,
                                    true,
                                    null,
                                    getString(R.string.my_history)
                                )
                            }
                        }
                        3 -> {
                            // Type 3 items are loaded by audioId alone, with no progress. Any
                            // other type plays nothing.
                            CommonAudioRequest.loadRadioPrograms(
                                item.audioId,
                                false,
                                null,
                                getString(R.string.my_history)
                            )
                        }
                    }
                }
            }
            // Runs for every click, including the header and footer rows.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }
    }

    //region listener

    /**
     * 清空历史
     */
    override fun onRightView3Click() {
        super.onRightView3Click()
        // The confirm dialog is offered only when records are loaded. The first listener clears
        // the list and the stored history. The second, DialogTrackListener, only records the
        // click.
        if (!mAudioRecords.isEmpty()){
            val msg = getString(R.string.are_you_sure_to_empty_your_listening_history)
            CommonDialogHelper.createNoTitleDialog(this, msg, DialogInterface.OnClickListener { dialog, which ->
                mAudioRecords.clear() //清空
                // The no-data view is shown only when the clear result LiveData emits, not here.
                viewModel.clearRecords()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }, DialogTrackListener())
        }
    }

    //endregion

    //region model call back

    /**
     * viewModel
     */
    private fun initViewModel() {
        viewModel = obtainViewModel(ListenHistoryVM::class.java)

        viewModel.records.observe(this, Observer { t ->
            prlvListenHistoryData.onRefreshComplete()
            if (t != null) {
                if (t.isNotEmpty()) {
                    // New records go after the existing ones, so pages keep their load order.
                    mAudioRecords.addAll(mAudioRecords.size, t)
                    adapter.data = mAudioRecords
                    adapter.notifyDataSetChanged()
                    bottomLayout.visibility = View.GONE
                    if (isFirstLoad) {
                        isScroll = true
                    }
                } else {
                    // On a later empty page the list is kept visible, paging is disabled and the
                    // footer is shown.
                    if (!isFirstLoad) {
                        if (prlvListenHistoryData.visibility == View.GONE) {
                            prlvListenHistoryData.visibility = View.VISIBLE
                        }
                        prlvListenHistoryData.mode = PullToRefreshBase.Mode.DISABLED
                        bottomLayout.visibility = View.VISIBLE
                    } else {
                        // On an empty first result the whole list is hidden in favour of the
                        // no-data view.
                        prlvListenHistoryData.visibility = View.GONE
                        includeHeadNotData.visibility = View.VISIBLE
                    }
                }
            }
            // A null result skips all the list updates above, but still reaches this cleanup.
            disposable.dispose()
            isFirstLoad = false
            if (mAudioRecords.isNotEmpty()) {
                setRightView3TextColor(R.color.color_4a90e2)
            }
            // Also runs after pull-up pages, where no progress dialog was started.
            dismissDlg()
        })

        // Any emitted value is treated as a completed clear. The button turns grey and the no-data
        // view replaces the list.
        viewModel.getClearResultLiveData().observe(this, Observer {
            setRightView3TextColor(R.color.color_777777)
            prlvListenHistoryData.visibility = View.GONE
            includeHeadNotData.visibility = View.VISIBLE
        })

    }

    /**
     * Bound in initRootView. headLayout and tvHead are bound in initListView.
     */
    private lateinit var tvNotDataText: TextView // 无数据文案提示
    private lateinit var tvHeadLvTitle: TextView // 列表头
    private lateinit var prlvListenHistoryData: PullToRefreshListView // 数据列表
    private lateinit var includeHeadNotData: View //无数据
    private lateinit var headLayout: RelativeLayout //列表头布局
    private lateinit var tvHead: TextView // 列表头 显示滑动的title

    /**
     * Must run before initListView and before any records value is observed, because both use
     * these lateinit views.
     */
    private fun initRootView() {
        tvNotDataText = findViewById(R.id.tv_not_data_text) as TextView
        tvHeadLvTitle = findViewById(R.id.tv_head_lv_title) as TextView
        prlvListenHistoryData = findViewById(R.id.prlv_listen_history_data) as PullToRefreshListView
        includeHeadNotData = findViewById(R.id.include_head_not_data)
    }
    //endregion

}
