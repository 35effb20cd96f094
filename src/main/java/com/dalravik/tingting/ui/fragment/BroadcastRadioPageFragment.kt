/*
 * Broadcast channel page: it fixes its channel id, shows a search switcher, and turns a trailing
 * style 22 module into extra style 102 entries before passing the list to the parent fragment.
 * Paging goes through the adapter's last item, whose apt is sent to RadioAreaViewModel; the view
 * model calls back reqSuc or failFun, and reqSuc appends programList to the adapter. openTime is
 * reset on each channel response and checked by againOpenView to refresh stale data. Hot words can
 * arrive before initViews and are kept until searchView exists.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.bean.ChannelModelBean
import com.dalravik.tingting.bean.ModelContentBean
import com.dalravik.tingting.ui.adapter.BroadcastRadioPageAdapter
import com.dalravik.tingting.ui.view.homeview.SearchSwitcherView
import com.dalravik.tingting.viewmodel.PageRequestObserver
import com.dalravik.tingting.viewmodel.RadioAreaViewModel
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.prefs.RuntimeState

/**
 * 广播-频道页面
 */
class BroadcastRadioPageFragment : ChannelInformationFragment(), PageRequestObserver {

    /**
     * Assigned to channelID in onCreate and also returned by getChannelId and getChannelInfo.
     */
    private val BROADCAST_CHANEL_ID = "4"//广播频道固定id
    /**
     * Style codes for the double-feed module (22) and the entries split out of it (102); both end
     * the waterfall check and drive getNextPageData.
     */
    private val STYLE_22 = "22"
    private val STYLE_102 = "102"

    /**
     * Seconds since the epoch; set in initViewModelFun, on every channel response and in
     * againOpenView.
     */
    var openTime: Long = 0//上次打开页面的时间

    private lateinit var radioViewModel: RadioAreaViewModel
    private lateinit var searchView: SearchSwitcherView
    private var hotWordS: List<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channelID = BROADCAST_CHANEL_ID
        // Falls back to an empty name when the fragment has no context yet.
        channelName = context?.getString(R.string.bottom_navigation_broadcasting) ?: ""
    }

    //初始化视图层
    override fun initViews(rootView: View) {
        super.initViews(rootView)
        searchView = rootView.findViewById(R.id.fragment_channel_search_view)
        searchView.visibility = View.VISIBLE
        searchViewClickFun()
        searchViewBgFun()

        initViewModelFun()
    }

    override fun initAdapter() {
        adapter = BroadcastRadioPageAdapter()
        adapter.setAllowGreyModel(false)
    }

    private fun initViewModelFun() {
        val model = obtainViewModel(RadioAreaViewModel::class.java)
        model.errorLiveData.observe(this, model.errorObserverValue)
        model.programLiveData.observe(this, model.programObserverValue)
        radioViewModel = model
        // Registers this fragment so the view model's results reach reqSuc and failFun.
        radioViewModel.setCallback(this)

        openTime = System.currentTimeMillis() / 1000
        isVisibleFragment = true
    }

    private fun searchViewBgFun() {
        // Hot words stored through setHotWordData are shown once searchView exists; an empty
        // list is skipped.
        hotWordS?.let {
            if (it.size > 0) {
                searchView.setHotWordData(it)
            }
        }
    }

    private fun searchViewClickFun() {
        searchView.setClickSearchSwitcherView {
            // Passes 1 together with the switcher's value to openSearchPage.
            clickModelViewListener?.openSearchPage(1, it)
        }
    }

    //重写重新加载数据方法
    override fun reLoadDataFun() {
        refreshChannelData()
    }

    //重写加载频道数据的方法
    override fun responseChannelInformation(id: String, list: List<ChannelModelBean>) {
        // Works on a copy so the appended style 102 entries never change the caller's list.
        val arr = ArrayList<ChannelModelBean>()
        arr.addAll(list)

        //先判断最后的模块是不是双feed的模块
        if (arr.size > 0) {
            val model = arr[arr.size - 1]
            // Stores the index of the last module, e.g. 5 modules give 4; list and arr have the
            // same size at this point.
            RuntimeState.instance.pageIndex = list.size - 1//暂存页码
            // Example: a last module with 3 style_22 items keeps item 0 inside it and appends
            // items 1 and 2 as two new style 102 modules, so arr grows by 2.
            if (model.style == STYLE_22) {//双feed流的处理
                val feed22List = model.c.style_22
                var i = 0
                val lengthI = feed22List.size - 1
                while (i <= lengthI) {
                    if (i > 0) {//第一个数据不需要另外处理
                        val pageType = STYLE_102
                        val contentBean = ModelContentBean(style_102 = feed22List[i])
                        val modelBean = ChannelModelBean(pageType, "", contentBean)
                        arr.add(modelBean)
                    }
                    i++
                }
            }
        }
        Logger.error("broadcast_setDataLog", "time reset")
        // Restarts the half-hour window that againOpenView measures.
        openTime = System.currentTimeMillis() / 1000//重置时间

        super.responseChannelInformation(id, arr)
    }

    //重写是否包含了瀑布流的方法
    override fun isHaveWaterfallFlow(list: MutableList<ChannelModelBean>): Boolean {
        // Returns false only when the last module is style 22 or 102; an empty list or any other
        // last style gives true.
        if (list.size > 0) {
            val bean = list[list.size - 1]//最后一个数据
            if (bean.style == STYLE_22 || bean.style == STYLE_102) {//如果最后一个数据是双feed流
                return false//就判定为不再需要加载瀑布流
            }
        }
        return true
    }

    //重写网络加载错误方法
    override fun showErrorNetWorkPage() {
        showNotNetWorkLayoutB()
    }

    /**
     * 关闭加载状态
     */
    override fun closeLoading() {
        // Every closeLoading call in this page also shows the network exception toast.
        super.closeLoading()
        //提示用户网络异常
        ToastUtils.showNetExceptionToast()
    }

    //重写PageRequestObserver的网络请求成功的方法
    override fun reqSuc(flag: String) {
        listView.onRefreshComplete()
        val dataList = radioViewModel.programList
        // Appends whatever programList holds, whatever flag is passed in.
        adapter.addData(dataList)

    }

    //重写PageRequestObserver的网络请求失败的方法
    override fun failFun(flag: Int) {
        listView.onRefreshComplete()
    }

    // 加载网络数据
    override fun getNextPageData() {
        if (isNetConnected) {
            val datas = adapter.publicData
            if (datas != null && datas.size > 0) {
                // The last adapter item picks the next request: style 22 uses the apt of its first
                // style_22 item, style 102 uses its own apt, and any other style or an empty
                // style_22 ends paging.
                val bean = datas[datas.size - 1]
                if (bean.style == STYLE_22) {//当前的数据是双feed流的模块
                    //只取里面的第一个数据
                    if (bean.c.style_22.isNotEmpty()) {
                        radioViewModel.requestByApt(bean.c.style_22[0].apt)
                    } else {
                        pageStatsFun(1)
                    }
                } else if (bean.style == STYLE_102) {//第二个数据
                    radioViewModel.requestByApt(bean.c.style_102.apt)
                } else {
                    pageStatsFun(1)//不是双feed流的模块，不再加载下一页
                }
            } else {
                pageStatsFun(1)
            }
        } else {
            // Without a network, paging only stops the refresh indicator.
            failFun(1)
        }
    }

    override fun pageStatsFun(flag: Int) {
        listView.onRefreshComplete()
        // Only flag 1 also updates the list status.
        if (flag == 1) {
            setListStatus()
        }
    }

    //设置回调，这里主要就是为了广播新内容不同的模块回调不同的方法
    override fun setAdapterCallBackFunction() {
        super.setAdapterCallBackFunction()
        // initAdapter always sets a BroadcastRadioPageAdapter here, so the check passes unless a
        // subclass replaces it.
        if (adapter is BroadcastRadioPageAdapter) {
            val adp = adapter as BroadcastRadioPageAdapter
            //回调【我听】的电台点击
            adp.setClickBroadcastRadioMethod { radioID, name ->
                clickModelViewListener?.clickBroadcastRadioView(radioID, name)
            }
            //回调聊天室条目点击
            adp.setClickBroadcastChatMethod { bean, isSecond ->
                clickModelViewListener?.clickBroadcastChatView(bean, isSecond)
            }
            //回调【我听】的自定义电台点击
            adp.setClickBroadcastMyRadioMethod { audioID, name ->
                clickModelViewListener?.clickBroadcastMyRadioView(audioID, name)
            }
            //回调电台新节目点击
            adp.setClickBroadcastNewProgMethod { audioID ->
                clickModelViewListener?.clickBroadcastNewProgView(audioID)
            }
        }

    }

    /**
     * 重写父类方法，不执行列表翻转
     */
    override fun updateProgramListPtrRecyclerViewInvert() {
    }

    //刷新搜索关键词
    fun setHotWordData(lists: List<String>) {
        hotWordS = lists
        // Before initViews the list is only stored; searchViewBgFun applies it once the view
        // exists.
        if (::searchView.isInitialized) {
            searchViewBgFun()
        }
    }

    //从其他页面返回广播页面时，超过半小时则刷新数据
    fun againOpenView() {
        isVisibleFragment = true
        val newTime = System.currentTimeMillis() / 1000
        // 1800 seconds: returning 2000 s after openTime refreshes, 1000 s does not; openTime is
        // updated in both cases.
        if ((newTime - openTime) > (60 * 30)) {//如果时间超过半小时
            refreshChannelData()
        }
        openTime = newTime
    }

    /**
     * 频道id
     */
    fun getChannelId() = BROADCAST_CHANEL_ID

    fun getChannelInfo(): ChannelInfo {
        // Needs searchView, so it may only be called after initViews; before that the lateinit
        // access throws.
        val channelName = searchView.context.resources.getString(R.string.bottom_navigation_broadcasting)
        return ChannelInfo(BROADCAST_CHANEL_ID, channelName, 0, 0)
    }
}
