/*
 * Shows a paged list of sound TV channels that loads more when the user pulls up from the end, and
 * plays a channel's programs when it is tapped. The view model gets this activity as its reference
 * and reports back through `responseSoundTvData` and `onSoundTvListExceptionCallBack`. `mApt` is
 * the paging cursor: it holds the `apt` of the last item received and is sent with the next
 * request. `isFirstLoad` separates an empty first page, which shows the no-data layout, from an
 * empty later page, which disables pulling and shows the "no more" footer. After the first
 * non-empty page, `ScrollListener` checks once whether every row already fits on screen, and
 * `reloadNetView` clears all paging state for a fresh start.
 */
package com.dalravik.tingting.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SoundTvBean
import com.dalravik.tingting.ui.adapter.SoundTvListAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.SoundTvCallback
import com.dalravik.tingting.viewmodel.SoundTvViewMode
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.player.audio.CommonAudioRequest

import java.util.ArrayList

/**
 * 声音电视频道列表页
 */
class SoundTvListActivity : NetworkBaseActivity(), SoundTvCallback {

   private lateinit var listView: PullToRefreshListView
   private lateinit var adapter: SoundTvListAdapter
   private lateinit var viewBotton: View
   private lateinit var rlNoDataLayout: RelativeLayout
   /**
    * Paging cursor; empty until the first page arrives.
    */
   private var mApt: String = ""
   private var isFirstLoad = true
   /**
    * All pages received so far, appended in arrival order and handed to the adapter as a whole.
    */
   private var proptData = ArrayList<SoundTvBean>()
   private lateinit var viewMode: SoundTvViewMode
   /**
    * One-shot flag that tells `ScrollListener` to run its check on the next scroll callback.
    */
   private var isScroll = false
   private var backText = ""

   private val scrollListener = ScrollListener()

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_sound_tv_list, null)
    }

    override fun handleCreate() {
        super.handleCreate()
        getData()
        setCenterViewContent(getString(R.string.new_classify_sound_tv))
        setLeftView2Content(backText)
        setLeftView2Visibility(View.VISIBLE)
        initListView()
        initViewMode()
        showProgressDlg()
        // The first request is made without a cursor.
        viewMode.requestSoundTv()
    }

    private fun getData(){
        backText = getString(R.string.back)
        // A "back_text" extra, when present, replaces the default back label.
        val intent = intent.getStringExtra("back_text")

        if (intent != null) {
            backText = intent
        }
    }

    private fun initListView(){
        rlNoDataLayout = findViewById<RelativeLayout>(R.id.rl_not_data_layout)
        listView = findViewById<PullToRefreshListView>(R.id.ptrlv_sound_tv_view)
        adapter = createSoundTvListAdapter()
        listView.setAdapter(adapter)

        val listViewFooterView = listView.refreshableView as ListView
        listViewFooterView.addFooterView(initFootListViewLayout())

        // Only pulling from the end is enabled, so the pull-down handler below is never used.
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END

        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {}
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // Requests the page that follows the last `apt` received.
                viewMode.requestSoundTv(mApt)
            }
        })

        listView.setOnScrollListener(scrollListener)
    }

    private fun initViewMode(){
        viewMode =  obtainViewModel(SoundTvViewMode::class.java)
        // Passes this activity to the view model, whose observers are then registered against this
        // activity's lifecycle.
        viewMode.setReference(this)
        viewMode.getSoundTvLiveData().observe(this,viewMode.soundTvObserver)
        viewMode.getExceptionLiveData().observe(this,viewMode.exceptionObserver)
    }

    private fun createSoundTvListAdapter(): SoundTvListAdapter {
        return  SoundTvListAdapter(this,R.layout.item_soud_tv_list_layout ).apply {
            setListener(this@SoundTvListActivity)
        }
    }

    private fun initFootListViewLayout():View{
        var rootView = LayoutInflater.from(this).inflate(R.layout.tt_common_botton_text,null)
        viewBotton = rootView.findViewById(R.id.tv_not_more)
        viewBotton.visibility = View.GONE
        return rootView
    }

    /**
     * 播放声音电视
     */
    override fun tvItemClick(o: SoundTvBean) {
        // Loads the radio programs for the tapped channel by its id.
        CommonAudioRequest.loadRadioPrograms(o.id)
    }

    override fun responseSoundTvData(soundTvList: List<SoundTvBean>) {
        dismissDlg()
        hideNoNetworkView()
        listView.onRefreshComplete()
        if (!soundTvList.isEmpty()){
            val currentMaxApt = soundTvList.last().apt
            // A response whose last `apt` equals the current cursor is treated as already seen;
            // for example, after a page ending in apt "A", another page ending in "A" is not
            // appended.
            if (mApt != currentMaxApt) {
                proptData.addAll(soundTvList)
                mApt = currentMaxApt
                adapter.setData(proptData)
                adapter.notifyDataSetChanged()
            }
            viewBotton.visibility = View.GONE
            // Only the first page arms the scroll check.
            if (isFirstLoad) isScroll = true
        }else{
            //没有更多了显示listView底部布局
            if (!isFirstLoad) {
                // Shows the list again in case an earlier empty first page hid it.
                if (listView.visibility == View.GONE) {
                    listView.visibility = View.VISIBLE
                }
                listView.mode = PullToRefreshBase.Mode.DISABLED
                viewBotton.visibility = View.VISIBLE
            } else {
                // An empty first page replaces the list with the no-data layout.
                listView.visibility = View.GONE
                rlNoDataLayout.visibility = View.VISIBLE
            }
        }
        // From here on, empty results and errors follow the later-page handling.
        isFirstLoad = false
    }

    override fun onSoundTvListExceptionCallBack(code: Int, message: String) {
        // A failure before any data arrives shows the no-network view; later failures end the
        // pull-to-refresh and show a toast with the code and message.
        if (isFirstLoad) {
            addNotNetworkView()
        }else {
            if (listView.isRefreshing) {
                listView.onRefreshComplete()
            }
            ToastUtils.showErrorCodeToast(message, code)
        }
        dismissDlg()
    }

    override fun reloadNetView() {
        // Resets the cursor, flags and accumulated rows, so the retry behaves like the first load.
        mApt = ""
        isScroll = false
        isFirstLoad = true
        proptData.clear()
        showProgressDlg()
        viewMode.requestSoundTv()
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * 首屏条目已全部可见时关闭上拉加载并隐藏底部提示
     */
    private inner class ScrollListener : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

        }

        /**
         * Clears the flag on its first callback, so the check runs once per first load: if the
         * list starts at row 0 and the visible count equals the total, every row fits on screen
         * and loading more is switched off.
         */
        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            if (isScroll) {
                isScroll = false
                if (firstVisibleItem == 0) {
                    if (totalItemCount == visibleItemCount) {
                        listView.mode = PullToRefreshBase.Mode.DISABLED
                        viewBotton.visibility = View.GONE
                    }
                }
            }
        }
    }
}
