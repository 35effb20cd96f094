/*
 * Shows one channel's home feed in a pull-to-refresh RecyclerView, with the header colour, paging
 * mode and statistics all driven by the loaded module list. onCreate reads the channel id and name
 * from the arguments, registers with EventBus, builds the adapter, forwards its callbacks to the
 * host listeners and binds the ChannelInformationViewModel. The first load is requested once, from
 * onActivityCreated. Results come back through the HomeInformationCallback overrides:
 * responseChannelInformation picks the header colour, expands style "18" and "12" modules into
 * per-item rows and decides how pull-up paging works. Scroll events toggle banner looping and the
 * style "3" card's rotation, and after the user scrolls they start a 30-second countdown that
 * reports the channel as viewed.
 */
package com.dalravik.tingting.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.bean.ChannelModelBean
import com.dalravik.tingting.bean.HomeInformationBean
import com.dalravik.tingting.bean.ModelContentBean
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.event.PayEvent2
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.ui.adapter.ChannelInformationAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.homeview.BannerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.ChannelInformationViewModel
import com.dalravik.tingting.viewmodel.HomeInformationCallback
import com.dalravik.tingting.viewmodel.WatcherRegistry
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.prefs.RuntimeState
import com.tt.common.utils.timer.CountdownTimer
import com.tt.common.utils.weakReference.Weak

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * use the factory method
 */
open class ChannelInformationFragment : NetWorkOrBlankBaseFragment(), HomeInformationCallback {

    /**
     * Host that receives every click forwarded from the adapter. Each forward uses a safe call, so
     * clicks are dropped while this is null.
     */
    protected var clickModelViewListener: HomeClickCallback? = null
    /**
     * Receives statistics events. While null, the adapter's statistics callback does nothing at
     * all, not even buffering, because its whole body sits inside apply on this listener.
     */
    private var eventStaticsCallBackListener: EventStaticsCallback? = null


    /**
     * Assigned in initViews. setPullToRefreshMode and refreshChannelData check isInitialized
     * first; the other users assume views already exist.
     */
    protected open lateinit var listView: ProgramListPtrRecyclerView

    /**
     * Called by updateChannelTopBackGroundColor with the channel id and the current
     * fragmentDefaultColor.
     */
    private var firstSetViewBackgroundColor: ((String, Int) -> Unit)? = null

    fun setOnFirstSetViewBackgroundColor(method: (String, Int) -> Unit) {
        this.firstSetViewBackgroundColor = method

    }

    /**
     * Background-colour host. Besides receiving colour updates, its presence is what enables the
     * network toast in closeLoading.
     */
    private var listener: BackgroundColorCallback? = null
    /**
     * Header colour. It is replaced by the first banner's colour or a fixed fallback in
     * getBannerDefaultColor, by the adapter's current-banner callback, and by showOfflinePage.
     */
    var fragmentDefaultColor = Color.parseColor("#D7D7D7")
        private set

    /**
     * Selects what getNextPageData does. Each non-empty response resets it to the default type,
     * then informationExcFun or updateWaterfallFlowData may change it.
     */
    private var loadType = LoadMoreTypeEnum.LOAD_MORE_DEFAULT_TYPE
    /**
     * Paging parameters for loadBoxItems, captured from the style "12" module. ids is appended to
     * and only emptied when resetCustomWaterfallFlowData swaps in a new list.
     */
    private var box_id = ""
    private var listType = ""
    private var ids: MutableList<String> = arrayListOf()

    /**
     * Once a countdown finishes this field stays set, but isTiming is false. The next qualifying
     * updateTimerSwitchStatus call therefore restarts it through stop-then-start.
     */
    private var recommendationActivitiesTimer: RecommendationActivitiesTimer? = null

    //是否正在计时
    private var isTiming = false

    /**
     * isHaveBanner and isInvertColors describe the last response. isSwipe turns true on the first
     * non-zero vertical scroll and nothing here sets it back to false.
     */
    private var isHaveBanner = false
    private var isInvertColors = false
    private var isSwipe = false

    /**
     * True when the last response had no usable banner and the channel is not "3", which is the
     * case where the header became white.
     */
    fun getInvertColorsStatus(): Boolean {
        return isInvertColors
    }

    /**
     * Synchronized because both scrolling and visibility changes call it.
     */
    @Synchronized
    fun updateTimerSwitchStatus(isSwip: Boolean = false) {
        // Starts a countdown only when the channel id is non-empty and not "4", no countdown is
        // running, the user has swiped and the fragment is visible. Otherwise it stops the
        // countdown unless isSwip is true. Scrolling passes true, so a running countdown survives
        // scrolling. setUserVisibleHint(false) passes the default false, which cancels it.
        if (!TextUtils.isEmpty(channelID) && channelID != "4" && !isTiming && isSwipe && isVisibleFragment) {
            startRecommendationActivitiesTimer()
        } else if (!isSwip) {
            stopRecommendationActivitiesTimer()
        }
    }

    private fun setTiming(value: Boolean) {
        isTiming = value
    }

    /**
     * Lets callers see whether a countdown is in progress.
     */
    fun isUploadTiming(): Boolean {
        return isTiming
    }

    /**
     * Cancels any previous countdown first, so the null check always passes and at most one timer
     * exists. The new timer runs 30 000 ms with 1000 ms ticks.
     */
    private fun startRecommendationActivitiesTimer() {
        stopRecommendationActivitiesTimer()
        if (recommendationActivitiesTimer == null) {
            setTiming(true)
            recommendationActivitiesTimer = RecommendationActivitiesTimer(this, 1000 * 30, 1000)
            recommendationActivitiesTimer!!.start2()
        }
    }

    /**
     * Safe to call when no timer exists; it always clears the flag.
     */
    private fun stopRecommendationActivitiesTimer() {
        recommendationActivitiesTimer?.cancel()
        recommendationActivitiesTimer = null
        setTiming(false)
    }

    /**
     * Does nothing before initViews has assigned listView. Subclasses may override it.
     */
    protected open fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {
        if (::listView.isInitialized) {
            listView.mode = mode
        }
    }

    /**
     * 更新频道背景色
     */
    private fun updateChannelTopBackGroundColor() {
        // Does nothing until a host registers through setOnFirstSetViewBackgroundColor.
        firstSetViewBackgroundColor?.invoke(channelID, fragmentDefaultColor)
    }

    /**
     * Uses the first style "1" module whose banner colour parses. If Color.parseColor throws
     * IllegalArgumentException, the banner flag is cleared and the scan moves on to the next style
     * "1" module. When no banner is found, channel "3" gets a fixed colour and every other channel
     * gets white with inverted header colours. A banner module with an empty style_1 still counts
     * as a banner but leaves the colour unchanged.
     */
    private fun getBannerDefaultColor(list: MutableList<ChannelModelBean>) {
        isHaveBanner = false
        for (bean in list) {
            if (bean.style == "1") {
                try {
                    isHaveBanner = true
                    val style_1: List<BannerInfo> = bean.c.style_1
                    if (style_1.isNotEmpty()) {
                        fragmentDefaultColor = Color.parseColor(style_1[0].color)
                    }
                    // The loop breaks only after a successful parse, so a bad colour string never
                    // stops the search.
                    break
                } catch (e: IllegalArgumentException) {
                    isHaveBanner = false
                    e.printStackTrace()
                }
            }
        }

        // Reset here so that a response with a banner clears the inverted state left by an earlier
        // response.
        isInvertColors = false
        if (!isHaveBanner) {
            if (channelID == "3") {
                fragmentDefaultColor = Color.parseColor("#C03E3D")
            } else {
                isInvertColors = true
                fragmentDefaultColor = Color.parseColor("#ffffff")
            }
        }
    }

    companion object {
        /**
         * Creates a fragment for the given channel id and channel name.
         */
        @JvmStatic
        fun newInstance(channelId: String, channelName: String) =
                ChannelInformationFragment().apply {
                    // These keys are read back in onCreate to fill channelID and channelName.
                    arguments = Bundle().apply {
                        putString("param1", channelId)
                        putString("param2", channelName)
                    }
                }

        /**
         * Lives on the companion, so all instances share it. notifyViewUpdataFun(1) sets it true;
         * pull-down and exceptionFun set it false.
         */
        var listIsLoadSuc: Boolean = false

    }


    override fun getLayoutResId() = R.layout.fragment_channel_information

    /**
     * Adapter index of the first style "3" module, found by getBeiGuangDataPosition. The scroll
     * listener ignores it while it is -1.
     */
    private var beiGuangPosition = -1
    /**
     * Together with the synchronized requestFirstData, this guarantees that the initial load is
     * issued once.
     */
    @Volatile
    private var isFirstRequest = true

    private lateinit var channelInformationViewModel: ChannelInformationViewModel

    /**
     * elapsedRealtime of the last response or of the last hide. The event handlers subtract 3 600
     * 000 ms, which exceeds the 1 795 000 ms staleness threshold. The next
     * setChannelInformationVisibilityStatus(false) then refreshes.
     */
    private var system_time: Long = 0
    /**
     * Created in onCreate by initAdapter, so it exists before initViews attaches it.
     */
    protected lateinit var adapter: ChannelInformationAdapter

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateEvent(event: AccountStateEvent) {
        val eventValue = event.getStateValue()
        // Only state values 1 and 2 age the data. reLoadDataFun is empty here, so in this class
        // only the timestamp changes.
        if (eventValue == 1 || eventValue == 2) {
            system_time -= 60 * 60 * 1000
            reLoadDataFun()
        }
    }

    /**
     * 请求接口数据
     */
    @Synchronized
    private fun requestFirstData() {
        if (isFirstRequest) {
            isFirstRequest = false
            // The channel id is published to its LiveData before the load is started.
            channelInformationViewModel.getChannelIdLiveData().value = channelID
            channelInformationViewModel.loadChannelInformation(channelID)
        }
    }

    /**
     * The view model was bound in onCreate, so the first request can be made here safely.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestFirstData()
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected open fun reLoadDataFun() {
        //子类实现
    }

    private fun initViewModel() {
        // Hands this fragment to the view model as reference and binds four LiveData observers to
        // this fragment's lifecycle.
        channelInformationViewModel = obtainViewModel(ChannelInformationViewModel::class.java).apply {
            reference = this@ChannelInformationFragment
        }.apply {
            getChannelIdLiveData().observe(this@ChannelInformationFragment, channelIdObserver)

            getErrorLiveData().observe(this@ChannelInformationFragment, errorObserver)

            getMoreDataLiveData().observe(this@ChannelInformationFragment, moreDataObserver)

            getInformationFlowLiveData().observe(this@ChannelInformationFragment, informationFlowObserver)

        }

    }

    /**
     * Gates for setBannerAutoPlay and setBeiGuangPlaying. The scroll listener clears each flag
     * only after issuing the stop, and sets it before issuing the start. Outside callers therefore
     * cannot restart an off-screen banner or card.
     */
    @Volatile
    private var isShowFirst = true
    @Volatile
    private var isShowBeiGuang = true
    /**
     * Adjusts the no-network layout to fixed dp sizes, then configures the list. The LayoutParams
     * casts require those views to sit inside LinearLayouts; otherwise a ClassCastException is
     * thrown.
     */
    override fun initViews(rootView: View) {

        val ll_not_network_layout = rootView.findViewById<LinearLayout>(R.id.activity_album_not_net_controller)
        ll_not_network_layout.setBackgroundColor(Color.WHITE)

        val not_network_layout_img = rootView.findViewById<ImageView>(R.id.not_network_layout_img)
        val tvParams = not_network_layout_img.layoutParams
        tvParams.width = DensityUtils.dp2px(not_network_layout_img.context, 221.7f)
        tvParams.height = DensityUtils.dp2px(not_network_layout_img.context, 221.7f)
        val tvLayoutParams = tvParams as LinearLayout.LayoutParams
        tvLayoutParams.topMargin = DensityUtils.dp2px(not_network_layout_img.context, 15f)

        val not_network_layout_txt = rootView.findViewById<TextView>(R.id.not_network_layout_txt)
        val centerParams = not_network_layout_txt.layoutParams
        val tvCenterLayoutParams = centerParams as LinearLayout.LayoutParams
        tvCenterLayoutParams.topMargin = DensityUtils.dp2px(not_network_layout_txt.context, 14f)

        val ll_not_network_content_layout_text = rootView.findViewById<LinearLayout>(R.id.ll_not_network_content_layout_text)
        val centerTextParams = ll_not_network_content_layout_text.layoutParams
        val myCenterTextLayoutParams = centerTextParams as LinearLayout.LayoutParams
        myCenterTextLayoutParams.topMargin = DensityUtils.dp2px(ll_not_network_content_layout_text.context, 9f)

        viewMasking = rootView.findViewById(R.id.view_channel_information_masking)

        listView = rootView.findViewById(R.id.fragment_channel_list_ptr_recycler_view)
        listView.setScrollingWhileRefreshingEnabled(true)

        // The SimpleItemAnimator casts depend on the default item animator. Turning off change
        // animations stops rows from cross-fading when they are rebound.
        listView.refreshableView.layoutManager = LinearLayoutManager(activity)
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).changeDuration = 0
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-down re-enables pull-up, marks the shared load flag as failed and notifies
                // watchers with -1 until the new response arrives.
                setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
                notifyViewUpdataFun(2)
                channelInformationViewModel.loadChannelInformation(channelID)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getNextPageData()
            }
        })

        listView.refreshableView.addOnScrollListener(scrollListener)
        // Moves the mask only for y <= 0, that is, while the header is pulled downward.
        listView.setOnHeaderScrollListener { x, y -> if (y <= 0) viewMasking.scrollTo(x, y) }

        listView.refreshableView.adapter = adapter
    }

    /**
     * 下一页数据
     */
    protected open fun getNextPageData() {
        // Pages according to loadType. The waterfall page number is incremented in
        // responseWaterfallFlowMoreData, not here. The default type does nothing.
        when (loadType) {
            LoadMoreTypeEnum.LOAD_MORE_CUSTOM_HOME_PAGE_WATERFALL_FLOW_TYPE -> {
                channelInformationViewModel.loadBoxItems(box_id, listType, ids, page) {
                    // The completion callback always ends in the footer-plus-pull-down-only state.
                    adapter.isShowFooter = true
                    if (adapter.isShowFooter) {
                        setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    }
                    listView.onRefreshComplete()
                }
            }
            LoadMoreTypeEnum.LOAD_MORE_CUSTOM_HOME_PAGE_INFORMATION_FLOW_TYPE -> {
                // Needs a connection and a non-empty apt from the last adapter row. An empty apt
                // is treated as the end of the list.
                if (isNetConnected) {
                    val informationApt = getInformationApt()
                    if (!TextUtils.isEmpty(informationApt)) {
                        channelInformationViewModel.loadInformationFlow(informationApt)
                    } else {
                        listView.onRefreshComplete()
                        setListStatus()
                    }

                } else {
                    listView.onRefreshComplete()
                }

            }
            else -> {
            }
        }
    }

    /**
     * 更新瀑布流数据
     */
    private fun updateWaterfallFlowData(list: MutableList<ChannelModelBean>): MutableList<ChannelModelBean> {
        // Scans from the end for the last style "12" module and records its paging parameters. It
        // returns a copy of the whole list with each style_12 item except index 0 appended at the
        // end as a style "100" row. Example: 4 modules with a 5-item style "12" module give 4 + 4
        // = 8 rows. The cast throws if an item is not a WaterfallFlowInfo.
        val spList: MutableList<ChannelModelBean> = arrayListOf()
        val indexs = (list.size - 1) downTo 0
        var isIndex = true
        for (position in indexs) {
            if (list[position].style == "12") {
                val style_12 = list[position].c.style_12
                box_id = style_12.box_id
                listType = style_12.list_type
                ids.addAll(style_12.id_list)

                spList.addAll(list)

                style_12.list.indices.forEach {
                    if (it != 0) {
                        val content = ModelContentBean()
                        content.style_100 = style_12.list[it] as WaterfallFlowInfo
                        spList.add(ChannelModelBean("100", "", content))
                    }
                }

                loadType = LoadMoreTypeEnum.LOAD_MORE_CUSTOM_HOME_PAGE_WATERFALL_FLOW_TYPE

                isIndex = false
                break
            }
        }
        // A waterfall module hides the footer, because more rows can still be paged in.
        if (adapter.isShowFooter && !isIndex) {
            adapter.isShowFooter = false
        }

        // Without a style "12" module the input list is returned unchanged.
        return if (spList.isNotEmpty()) spList else list
    }

    /**
     * 更新资讯数据
     */
    private fun informationFun(list: MutableList<ChannelModelBean>): MutableList<ChannelModelBean> {
        return informationExcFun(list, "18")
    }

    /**
     * Handles the first module with the given style. It switches paging to the information flow,
     * stores the module's position in RuntimeState.pageCount and inserts style_18 items 1..n-1 as
     * style "101" rows right after the module. Example: module at position 2 with 3 items gives
     * rows inserted at 3 and 4, and later modules shift down by two. The paging type is set even
     * when style_18 is empty.
     */
    private fun informationExcFun(list: MutableList<ChannelModelBean>, style: String): MutableList<ChannelModelBean> {
        var spList: MutableList<ChannelModelBean>? = null
        var isIndex = true
        for (position in list.indices) {
            if (list[position].style == style) {
                loadType = LoadMoreTypeEnum.LOAD_MORE_CUSTOM_HOME_PAGE_INFORMATION_FLOW_TYPE
                RuntimeState.instance.pageCount = position
                val style_18 = list[position].c.style_18

                if (style_18.isNotEmpty()) {
                    spList = arrayListOf()
                    spList?.addAll(list)
                    var index = position
                    style_18.indices.forEach {
                        if (it > 0) {
                            val content = ModelContentBean()
                            content.style_101 = style_18[it]
                            index += 1
                            spList?.add(index, ChannelModelBean("101", "", content))
                        }
                    }
                }

                isIndex = false
                break
            }
        }
        // Once an information module is found, the footer is hidden because more rows can follow.
        if (adapter.isShowFooter && !isIndex) {
            adapter.isShowFooter = false
        }

        // spList is null when no module matched or its item list was empty; the original list is
        // then returned.
        return spList ?: list
    }

    /**
     * 更新下拉刷新头部的颜色和图标
     */
    @Synchronized
    protected open fun updateProgramListPtrRecyclerViewInvert() {
        // With an inverted (white) header the pull text is grey and the first drawable set is
        // used. Otherwise the text is white and the "_01" drawables are used.
        listView.headerLayout.setTextColor(
                ColorStateList.valueOf(if (isInvertColors) {
                    Color.parseColor("#999999")
                } else {
                    Color.parseColor("#ffffff")
                })
        )

        listView.headerLayout.setHeaderImage(
                if (isInvertColors) {
                    R.drawable.default_ptr_flip
                } else {
                    R.drawable.default_ptr_flip_01
                }
        )

        listView.headerLayout.setHeaderProgress(
                if (isInvertColors) {
                    R.drawable.dialog_pull_center_image
                } else {
                    R.drawable.dialog_pull_center_image_01
                }
        )
    }

    /**
     * Next page passed to loadBoxItems. It starts at 1, is bumped after each waterfall page and is
     * reset on every non-empty response.
     */
    private var page: Int = 1

    override fun onDestroy() {
        // Checked first so that a fragment that never registered does not trigger an unregister
        // call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        hasDestroy()
        super.onDestroy()
    }

    private fun hasDestroy() {
        // Guards against onCreate not having reached initAdapter.
        if (::adapter.isInitialized) {
            adapter.getBannerView()?.release()
        }
    }

    override fun exceptionFun() {
        // Only clears the shared success flag.
        listIsLoadSuc = false

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The flag is set before the countdown check, so the check sees the new visibility.
        isVisibleFragment = isVisibleToUser
        if (isVisibleToUser) {
            // Statistics gathered while hidden are replayed once, in order, when the fragment
            // becomes visible, and then discarded.
            if (eventStaticsBeanList.size > 0) {
                eventStaticsBeanList.forEach {
                    eventStaticsCallBackListener?.callbackEventStatics(
                            it.actionEvent, it.eventType, it.modulePosition,
                            it.itemPosition, it.dataMaps, it.channelID, it.channelName, it.info, it.style)
                }

                eventStaticsBeanList.clear()
            }
        }

        // Uses the default isSwip=false, so becoming hidden cancels any running countdown.
        updateTimerSwitchStatus()

        super.setUserVisibleHint(isVisibleToUser)
    }

    protected var isVisibleFragment = false


    /**
     * 设置Adapter回调事件
     */
    protected open fun setAdapterCallBackFunction() {
        // Routes every adapter callback to the host listeners through safe calls. The background
        // update is forwarded only when the last response had a banner. The adapter's current
        // banner colour overwrites fragmentDefaultColor.
        adapter.setOnLifecycleOwner(this)
        adapter.setUpdateBackgroundMethod { isHaveBean ->
            listener?.let {
                if (isHaveBanner) {
                    it.updateViewBackgoundColor(isHaveBean)
                }
            }
        }

        adapter.setCurrentBannerBackgroundColor {
            fragmentDefaultColor = it
        }

        adapter.setOpenVipHomeMethod {
            clickModelViewListener?.openVipHomeActivity()
        }
        adapter.setOpenLoginMethod {
            clickModelViewListener?.openLoginActivity()
        }
        adapter.setClickBannerView {
            clickModelViewListener?.clickBannerView(it)
        }

        adapter.setClickQuickEntryMethod {
            clickModelViewListener?.clickQuickEntryView(it)
        }

        adapter.setClickBeiGuangViewMethod { whichView, type, beiGuangBean ->
            clickModelViewListener?.clickBeiGuangView(whichView, type, beiGuangBean)
        }

        adapter.setClickGuessLikeMethod { type, content ->
            clickModelViewListener?.clickGuessLikeView(type, content)
        }

        adapter.setClickHotListTopMethod { beans, moreInfo ->
            clickModelViewListener?.clickHotListTopView(beans, moreInfo)
        }

        adapter.setClickNewHistoryMethod { beans, isContinuePlay ->
            beans?.let { clickModelViewListener?.clickNewHistoryView(it, isContinuePlay) }
        }

        adapter.setClickOneBigImgMethod { type, p_path, mp_path, title, moreInfo, isAudio ->
            clickModelViewListener?.clickOneBigImgView(type, p_path, mp_path, title, moreInfo, isAudio)
        }

        adapter.setClickOneAndThreeMethod { oneBigImgBeans, threeBeans, title, id, moreInfo, type ->
            clickModelViewListener?.clickOneAndThreeView(oneBigImgBeans, threeBeans, title, id, moreInfo, type)
        }

        adapter.setClickOneOrThreeMethod {
            clickModelViewListener?.clickOneOrThreeView(it)
        }

        adapter.setClickTthaoThreeMTwoMethod {
            clickModelViewListener?.clickTthaoThreeMTwoView(it)
        }

        adapter.setClickHomeChatRoomMethod { twoTwoInfo, isRoom ->
            clickModelViewListener?.clickHomeChatRoomView(twoTwoInfo, isRoom)
        }

        adapter.setClickGriddingViewMethod { griddingBean, typeStyle, itemPosition ->
            clickModelViewListener?.clickGriddingView(griddingBean, typeStyle, itemPosition)
        }

        adapter.setClickLeftImageRightTextViewMethod { leftImageRightTextBean ->
            clickModelViewListener?.clickLeftImageRightTextView(leftImageRightTextBean)
        }

        adapter.setClickWaterfallFlowViewMethod {
            clickModelViewListener?.clickWaterfallFlowView(it)
        }

        adapter.setClickInformationMethod { url, info ->
            clickModelViewListener?.clickInformationView(url, info)
        }

        adapter.setOnClickModelMoreListener { type, modelPosition, modulaId, moreTitle ->
            clickModelViewListener?.clickModelMore(type, modelPosition, modulaId, moreTitle)
        }

        // Copies the item's data and adds channel_id and channel_name; when data is null, the map
        // stays null. Visible fragments report at once; hidden ones append to eventStaticsBeanList
        // until setUserVisibleHint(true).
        adapter.setResponseEventStaticsCallBackMethod { actionEvent, itemType, itemPosition, moduleId, data, style, modulePosition ->
            eventStaticsCallBackListener?.apply {
                var dataMaps: HashMap<String, Any>? = null
                data?.let {
                    dataMaps = HashMap()
                    dataMaps?.putAll(data)
                    dataMaps?.put("channel_id", channelID)
                    dataMaps?.put("channel_name", channelName)
                }

                if (isVisibleFragment) {
                    callbackEventStatics(actionEvent, itemType, itemPosition, moduleId, dataMaps, channelID, channelName, style, modulePosition)
                } else {
                    //未显示前缓存数据，当显示时才传递给上报
                    eventStaticsBeanList.add(EventStaticsBean(actionEvent, itemType, itemPosition, moduleId, dataMaps, channelID, channelName, style, modulePosition))
                }
            }
        }
    }

    private var eventStaticsBeanList: MutableList<EventStaticsBean> = arrayListOf()


    /**
     * Invoked at the end of responseChannelInformation for both empty and non-empty lists.
     */
    private var loadDataFinishMethod: (() -> Unit)? = null

    fun setLoadDataFinishMethod(method: () -> Unit) {
        this.loadDataFinishMethod = method
    }

    /**
     * Wraps each item as a style "100" row and passes publicData.lastIndex as the position. page
     * advances even when publicData is null or the list is empty.
     */
    override fun responseWaterfallFlowMoreData(list: List<WaterfallFlowInfo>) {
        listView.onRefreshComplete()
        adapter.publicData?.let { publicData ->
            val waterfallFlowDataList: MutableList<ChannelModelBean> = arrayListOf()
            list.indices.forEach {
                val content = ModelContentBean()
                content.style_100 = list[it]
                waterfallFlowDataList.add(ChannelModelBean("100", "", content))
            }
            adapter.addData(waterfallFlowDataList, publicData.lastIndex)
        }

        page++
    }

    /**
     * Appends each item as a style "101" row. An empty page means the end of the list, so the
     * footer-only state is set.
     */
    override fun informationFlowMoreData(list: List<HomeInformationBean>) {
        listView.onRefreshComplete()
        val informationFlowDataList: MutableList<ChannelModelBean> = arrayListOf()
        list.forEach {
            val content = ModelContentBean()
            content.style_101 = it


            informationFlowDataList.add(ChannelModelBean("101", "", content))
        }

        if (informationFlowDataList.size > 0) {
            adapter.addData(informationFlowDataList)
        } else {
            setListStatus()
        }
    }

    /**
     * End-of-list state: the footer is shown and only pull-down stays enabled.
     */
    protected fun setListStatus() {
        adapter.isShowFooter = true
        setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
    }

    /**
     * Returns false when any module has style "12", and true otherwise, including for an empty
     * list. responseChannelInformation uses the result as the footer flag.
     */
    protected open fun isHaveWaterfallFlow(list: MutableList<ChannelModelBean>): Boolean {
        var isShow = true
        list.forEach {
            if (it.style == "12") {
                isShow = false
            }
        }

        return isShow
    }

    // 第一项可见时自动轮播 banner，否则停止轮播
    @Synchronized
    fun setBannerAutoPlay(isPlay: Boolean) {
        // Changes looping only when the requested state differs from the current one.
        if (!isShowFirst) {
            return
        }

        if (::adapter.isInitialized) {
            val mBannerView: BannerView? = adapter.getBannerView()
            if (mBannerView != null) {
                if (mBannerView.isAutoLoop() && !isPlay) {
                    mBannerView.setAutoLoop(false)
                } else if (!mBannerView.isAutoLoop() && isPlay) {
                    mBannerView.setAutoLoop(true)
                }
            }
        }
    }

    @Synchronized
    fun setBeiGuangPlaying(isPlay: Boolean) {
        // Rotation is toggled only when the requested state differs from the current one.
        if (!isShowBeiGuang) {
            return
        }

        if (::adapter.isInitialized) {
            val beiGuangView = adapter.getBeiGuangView()
            if (beiGuangView != null) {
                if (beiGuangView.isPlaying() && !isPlay) {
                    beiGuangView.stopRotation()
                } else if (!beiGuangView.isPlaying() && isPlay) {
                    beiGuangView.startRotation()
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Each scroll tracks swiping, toggles banner looping depending on whether item 0 is the
        // first visible row, and toggles the style "3" card depending on whether its index lies
        // within the visible range. It then forwards the scroll and, if enabled, re-checks the
        // countdown.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            whetherToSwipeTheScreen(dy)

            val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val linearLayoutManager: LinearLayoutManager = layoutManager as LinearLayoutManager

                val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                if (firstVisiblePosition != 0) {
                    setBannerAutoPlay(false)
                    isShowFirst = false
                } else {
                    isShowFirst = true
                    setBannerAutoPlay(true)
                }

                // 可以显示的卡片的北光position
                if (beiGuangPosition != -1) {
                    // Example: visible rows 2..6 and beiGuangPosition 4 start rotation; rows 5..9
                    // stop it.
                    if (firstVisiblePosition <= beiGuangPosition && beiGuangPosition <= lastVisiblePosition) {
                        isShowBeiGuang = true
                        setBeiGuangPlaying(true)
                    } else {
                        setBeiGuangPlaying(false)
                        isShowBeiGuang = false
                    }
                }
            }

            scrollChangedListener?.onScrolled(recyclerView, dx, dy)

            if (isOpen) {
                // Passes true so that scrolling can start a countdown but never cancels one.
                updateTimerSwitchStatus(true)
            }
        }
    }

    private fun whetherToSwipeTheScreen(dy: Int) {
        // Channel "4" never counts as swiped, so its countdown never starts.
        if (channelID != "4" && !isSwipe) {
            if (Math.abs(dy) > 0) {
                isSwipe = true
            }
        }
    }

    // 滑动时是否更新计时状态
    private var isOpen = true

    fun setOpenStatus(isOpen: Boolean) {
        this.isOpen = isOpen
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalizedStateEvent(personalizedStateEvent: PayEvent2) {
        val eventValue = personalizedStateEvent.what

        // Only the value 153 ages the data, the same way as the account event.
        if (eventValue == 153) {
            system_time -= 60 * 60 * 1000
            reLoadDataFun()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come first because channelID is used by later calls. The adapter must exist
        // before its callbacks are set, and the view model is bound last.
        arguments?.let {
            channelID = it.getString("param1") ?: ""
            channelName = it.getString("param2") ?: ""
        }

        // EventBus throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initAdapter()
        setAdapterCallBackFunction()
        initViewModel()
    }

    protected open fun initAdapter() {
        // Subclasses may replace the adapter. Grey model support is enabled.
        adapter = ChannelInformationAdapter()

        adapter.setAllowGreyModel(true)

    }

    private fun resetCustomWaterfallFlowData() {
        // Clears all paging state so that a fresh response starts from page 1 with no box ids.
        loadType = LoadMoreTypeEnum.LOAD_MORE_DEFAULT_TYPE
        listType = ""
        ids = arrayListOf()
        page = 1
        box_id = ""
    }

    /**
     * use the event static
     */
    protected var channelID: String = ""
    /**
     * channelID and channelName stay empty until onCreate reads the arguments. channelID is
     * compared against "3" and "4" throughout.
     */
    protected var channelName: String = ""

    /**
     * 监听fragment回调
     */
    fun addOnChannelInfoFragmentCallBackListener(listener: BackgroundColorCallback) {
        this.listener = listener
    }

    fun removeOnChannelInfoFragmentCallBackListener() {
        this.listener = null
    }

    /**
     * 监听ScrollChanged
     */
    fun addOnChannelInfoFragmentScrollChangedListener(listener: ScrollCallback) {
        this.scrollChangedListener = listener
    }

    fun removeOnChannelInfoFragmentScrollChangedListener() {
        this.scrollChangedListener = null
    }

    private var scrollChangedListener: ScrollCallback? = null
    private lateinit var viewMasking: FrameLayout

    /**
     * 设置遮罩背景的高度
     */
    private fun updateMaskingViewHeight() {
        // Example: a 1920 px tall screen gives a 640 px mask.
        viewMasking.layoutParams.height = DisplayUtils.getScreenHeight() / 3
    }

    /**
     * 加载失败
     */
    override fun closeLoading() {
        // Stops both loading indicators. The toast appears only while a background listener is
        // registered.
        dismissProgressDialogOnTop()
        listView.onRefreshComplete()
        listener?.let {
            ToastUtils.showNetExceptionToast()
        }
    }

    /**
     * 响应数据
     */
    override fun responseChannelInformation(id: String, resList: List<ChannelModelBean>) {
        // The list is copied because the expansion steps insert rows.
        val list = resList.toMutableList()
        dismissProgressDialogOnTop()
        listView.onRefreshComplete()

        hintNotNetWorkLayout()
        showContentLayout()

        //记录接口刷新时间
        system_time = SystemClock.elapsedRealtime()

        if (list.isNotEmpty()) {
            // A non-empty response rebuilds everything: paging state, header colour, card
            // position, footer flag and the expanded rows.
            resetCustomWaterfallFlowData()

            if (listView.visibility == View.GONE) {
                listView.visibility = View.VISIBLE
            }

            getBannerDefaultColor(list)

            getBeiGuangDataPosition(list)

            updateChannelTopBackGroundColor()

            adapter.isShowFooter = true

            val isHaveWaterfall = isHaveWaterfallFlow(list)
            adapter.isShowFooter = isHaveWaterfall
            // Information rows are expanded first, then the waterfall. When both modules exist,
            // the waterfall's paging type wins and its rows are appended after the inserted
            // information rows.
            var waterData = informationFun(list)
            waterData = updateWaterfallFlowData(waterData)

            adapter.setBannerRefresh(true)
            adapter.setData(waterData)

            if (adapter.isShowFooter) {
                setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
            }
        } else {
            // An empty list falls back to the same colours as a response without a banner.
            isHaveBanner = false
            isInvertColors = false
            if (channelID == "3") {
                fragmentDefaultColor = Color.parseColor("#C03E3D")
            } else {
                isInvertColors = true
                fragmentDefaultColor = Color.parseColor("#ffffff")
            }

            updateChannelTopBackGroundColor()
            adapter.setData(emptyList())
        }

        // Reports success to the watchers, applies the header colours and then tells the host the
        // load finished.
        notifyViewUpdataFun()
        updateProgramListPtrRecyclerViewInvert()

        loadDataFinishMethod?.invoke()
    }

    private fun notifyViewUpdataFun(lodType: Int = 1) {
        // 1 marks success and notifies 2 for channel "4" or 1 for any other channel. Any other
        // value marks failure and notifies -1.
        if (lodType == 1) {
            listIsLoadSuc = true
            if (channelID == "4") {
                WatcherRegistry.getInstance().notifySecondWatchers(2)
            } else {
                WatcherRegistry.getInstance().notifySecondWatchers(1)
            }
        } else {
            listIsLoadSuc = false
            WatcherRegistry.getInstance().notifySecondWatchers(-1)
        }
    }

    private fun getBeiGuangDataPosition(list: MutableList<ChannelModelBean>) {
        // forEach is inline, so return leaves the whole function at the first style "3" module.
        list.indices.forEach {
            if (list[it].style == "3") {
                beiGuangPosition = it
                return
            }
        }
    }

    private fun getInformationApt(): String {
        // Takes the apt from the last adapter row. A style "18" row gives the apt of its last
        // entry, a style "101" row gives its own apt, and anything else gives "".
        if (adapter.publicData != null && adapter.publicData!!.size > 0) {
            val channelModelBean = adapter.publicData!![adapter.publicData!!.size - 1] as ChannelModelBean

            if (channelModelBean.style.equals("18")) {
                val style18List = channelModelBean.c.style_18
                return style18List.lastOrNull()?.apt ?: ""
            } else if (channelModelBean.style.equals("101")) {
                return channelModelBean.c.style_101.apt
            }
        }

        return ""
    }

    override fun showErrorNetWorkPage() {
        // Always shows the no-network layout with -1.
        showNotNetWorkLayout(-1)
    }

    /**
     * 显示加载框并重新请求频道数据
     */
    override fun repeatedRequestApi() {
        // The dialog is dismissed by responseChannelInformation or closeLoading.
        showProgressDialogOnTop()
        requestApi()
    }

    fun reportedActivityData() {
        // Called when the countdown finishes. It is skipped before the view model is bound or
        // without a channel id.
        if (::channelInformationViewModel.isInitialized && channelID.isNotEmpty()) {
            channelInformationViewModel.reportChannelLook(channelID)
        }
    }

    fun requestApi() {
        // Re-enables both pull directions before reloading.
        setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
        if (::channelInformationViewModel.isInitialized) {
            channelInformationViewModel.loadChannelInformation(channelID)
        }
    }

    /**
     * 隐藏时记录时间，重新显示时数据过期则刷新
     */
    fun setChannelInformationVisibilityStatus(hidden: Boolean) {
        if (hidden) {
            system_time = SystemClock.elapsedRealtime()
        } else if (system_time != 0L && SystemClock.elapsedRealtime() - system_time > 1795000) {
            refreshChannelData()
        }
    }

    fun refreshChannelData() {
        // Ends any refresh in progress, swaps in the same adapter with existing views recycled,
        // re-enables both directions and posts setRefreshing 200 ms later.
        if (::listView.isInitialized) {
            listView.onRefreshComplete()
        }
        if (::listView.isInitialized) {
            listView.refreshableView.swapAdapter(adapter, true)
            setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
            listView.currentMode = PullToRefreshBase.Mode.PULL_FROM_START
        }

        if (::listView.isInitialized) {
            listView.postDelayed({ listView.setRefreshing() }, 200)
        }
    }

    fun setEventStaticsCallBackListener(listener: EventStaticsCallback) {
        this.eventStaticsCallBackListener = listener
    }

    fun removeEventStaticsCallBackListener() {
        this.eventStaticsCallBackListener = null
    }

    fun setOnClickModelViewListener(listener: HomeClickCallback) {
        this.clickModelViewListener = listener
    }

    fun removeOnClickModelViewListener() {
        this.clickModelViewListener = null
    }

    override fun showOfflinePage() {
        // Shows the offline blank page and restores the grey header colour.
        setBlankImageViewTopMagin(149.7f)
        setBlankTextViewValuesTopMagin(32.3f)
        setBlankTextViewValues(getString(R.string.model_content_label_text_009), Color.parseColor("#333333"), 21f)

        showBlankLayout()

        fragmentDefaultColor = Color.parseColor("#D7D7D7")
        updateChannelTopBackGroundColor()
    }

    /**
     * 更新是否能定时向后台上报看过的活动
     */
    private class RecommendationActivitiesTimer(context: ChannelInformationFragment, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval) {
        /**
         * The fragment is read through Weak, and onFinish does nothing when that yields null.
         */
        val weakContext by Weak { context }
        /**
         * Clears the timing flag before reporting. The timer field stays set, so a later check
         * restarts the countdown.
         */
        override fun onFinish() {
            weakContext?.apply {
                setTiming(false)
                reportedActivityData()
            }
        }

        /**
         * Ticks are only logged.
         */
        override fun onTick(millisUntilFinished: Long) {
            Log.i("ThirdSecond", "timer:[p0]:$millisUntilFinished")
        }
    }

}
