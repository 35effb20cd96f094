/*
 * Shows one tab of search results for a keyword and search type passed in as arguments, and sends
 * taps on result rows to chat rooms, topic pages, album or program details, playback, user pages
 * or web pages. initFragmentRootView builds the adapter, then the list, then the view model, and
 * then triggers the first load. The view model reports back through the SearchResultCallback
 * methods, which fill the adapter or switch to the no-data, recommendation or network-error views.
 * Paging uses the page field, which goes up on each delivered result and is sent with every later
 * request, including pull-up loads.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchChatRoomInfo
import com.dalravik.tingting.bean.SearchModelBean
import com.dalravik.tingting.bean.SearchRecommendInfo
import com.dalravik.tingting.bean.SearchTopicBean
import com.dalravik.tingting.bean.SearchTransmitBean
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.chatroom.utils.PlayerRoomEnterHelper
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.SearchResultAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.SearchResultCallback
import com.dalravik.tingting.viewmodel.SearchResultNewViewModel
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.mediastate.MediaStateHub

class SearchResultFragment : SearchBaseFragment(), SearchResultCallback {

    /**
     * Created in initAdapter before initRecyclerView attaches it, so that order in
     * initFragmentRootView must hold.
     */
    private lateinit var adapter: SearchResultAdapter
    private lateinit var listView: ProgramListPtrRecyclerView
    private lateinit var viewModel: SearchResultNewViewModel
    private lateinit var liveRoomUtils: LiveRoomUtils
    /**
     * Set and cleared by the host through setOnClickMoreViewFunction and
     * removeOnClickMoreViewFunction; when it is null, taps on "more" for positions 1 and 2 do
     * nothing.
     */
    private var clickMoreViewFunction: ((type: Int) -> Unit)? = null
    /**
     * True from a visible-hint until its delayed analytics post runs, so onResume within that
     * window skips its own event and the view is not counted twice.
     */
    private var isRun = false
    /**
     * Lets the scroll listener check its fit-on-screen condition only on the first scroll callback
     * the list delivers.
     */
    private var isFirstScroll = true
    private var visibleToUser = false
    /**
     * Stays -1 when no arguments were set; with arguments present but the key missing,
     * Bundle.getInt yields 0 instead.
     */
    private var searchType = -1
    /**
     * The next page to request; starts at 1, and responseSearchResultData adds one after every
     * response, empty or not, so the first pull-up asks for page 2.
     */
    private var page = 1
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Runs on each scroll event, including the one RecyclerView sends after layout, but acts
        // only on the first event handled by a LinearLayoutManager.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                val lastItem = it.findLastVisibleItemPosition()
                val firstItem = it.findFirstVisibleItemPosition()
                // childCount counts attached item views, not adapter items, so the comparison
                // below is true only when every result is laid out at once.
                val totalCount = it.childCount
                // Example: with 5 results that all fit, the first item is at 0 and 5 views are
                // attached, so pull-up loading is disabled and the footer is hidden, since no
                // further page would be reachable by scrolling.
                if (isFirstScroll && firstItem == 0) {
                    if (viewModel.getSearchResultList().size == totalCount) {
                        setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
                        adapter.isShowFooter = false
                        adapter.notifyDataSetChanged()
                    }
                }
                // Cleared even when the condition fails, so a list that only fills the screen
                // later never gets this check again.
                isFirstScroll = false
            }

        }
    }
    //是否是第一次加载
    private var isFirstLoad = true
    private var searchFlag = 0
    private var key: String? = null


    companion object {
        @JvmStatic
        fun newInstance(type: Int, key: String, searchFlag: Int): SearchResultFragment = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putInt("FRAGMENT_SEARCH_TYPE", type)
                putString("FRAGMENT_SEARCH_KEY", key)
                putInt("FRAGMENT_SEARCH_FLAG", searchFlag)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_search_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            searchType = it.getInt("FRAGMENT_SEARCH_TYPE")
            key = it.getString("FRAGMENT_SEARCH_KEY")
            searchFlag = it.getInt("FRAGMENT_SEARCH_FLAG")
        }
    }


    private fun initAdapter() {
        adapter = SearchResultAdapter().apply {
            setSearchType(searchType)
            setOnLifecycleOwner(this@SearchResultFragment)
            // Receives the row's item type and its bean; a null bean ends the handler before
            // analytics or navigation.
            setOnClickSearchItemView { itemType: Int, clickedBean: SearchTransmitBean? ->
                val itemBean = clickedBean ?: return@setOnClickSearchItemView
                // Every non-null tap is recorded, even one whose type falls through to the
                // unsupported toast.
                AnalyticsTracker.trackSearchResultClick(key ?: "", searchType, searchFlag)
                when (itemType) {
                    // Types 1 and 3 both go to gotoChatRoom, which gets the type as belongType so
                    // it can pass it on for replay rooms.
                    1 -> {
                        itemBean.style_1?.let {
                            gotoChatRoom(it, itemType)
                        }
                    }
                    2 -> {
                        itemBean.style_2?.let {
                            gotoTopicPage(it)
                        }
                    }

                    3 -> {
                        itemBean.style_3?.let {
                            gotoChatRoom(it, itemType)
                        }
                    }

                    4 -> {
                        itemBean.style_4?.let {
                            gotoTopicPage(it)
                        }
                    }

                    5 -> {
                        itemBean.style_5?.let {
                            // Both branches pass content under the same extra key; only the target
                            // activity and the name of the from-page extra differ.
                            if (it.type == 1) {
//                                专辑
                                startActivity(Intent(activity, AlbumDetailsActivity::class.java)
                                        .putExtra("ALBUM_FROM_PAGE", getString(R.string.search_page))
                                        .putExtra("ALBUM_CLASS_ID_KEY", it.content))
                            } else {
//                                节目
                                startActivity(Intent(activity, ProgramDetailsActivity::class.java)
                                        .putExtra("from", getString(R.string.search_page))
                                        .putExtra("ALBUM_CLASS_ID_KEY", it.content))
                            }
                        }
                    }

                    6 -> {
                        itemBean.style_6?.let {
                            // A program in a free album plays with mode 1, one in a paid album
                            // first requests album details, and any other audio_type plays with
                            // mode 2; the view model answers through the lambda or through
                            // openAlbumDetailActivity and playAlbumAudio.
                            when (it.audio_type) {
                                1 -> {
//                                    专辑下节目
                                    if (it.belong_album_is_free == 1) {
//                                        免费专辑
                                        viewModel.playAlbumOrPrograms(it.content, it.belong_id, 1) { mediaId, belongId, index ->
                                            CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongId, index, fromPage = getString(R.string.search_page))
                                        }
                                    } else {
//                                        付费专辑
                                        viewModel.requestAlbumDetails(it.belong_id, it.content)
                                    }
                                }
                                else -> {
                                    viewModel.playAlbumOrPrograms(it.content, it.belong_id, 2) { mediaId, belongId, index ->
                                        CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongId, index, fromPage = getString(R.string.search_page))
                                    }
                                }
                            }

                        }
                    }
                    7 -> {
                        itemBean.style_7?.let {
                            val mediaId = it.content
                            CommonAudioRequest.loadRadioPrograms(mediaId, fromPage = getString(R.string.search_page))
                        }
                    }
                    8 -> {
                        itemBean.style_8?.let {
                            context?.let { context ->
                                openUserHomePage(context, it.content)
                            }
                        }
                    }
                    9 -> {
                        itemBean.style_9?.let {
                            WebActivity.gotoBgHeadlineDetail(activity, it.content)
                        }
                    }

                    else -> {
                        ToastUtils.showMessageWithNetCheck(activity, resources.getString(R.string.not_support_tips))
                    }
                }
            }

            // Only positions 1 and 2 reach the host callback; anything else shows the unsupported
            // toast.
            setOnClickMoreView { position ->
                when (position) {
                    1, 2 -> {
                        clickMoreViewFunction?.invoke(position)
                    }

                    else -> {
                        ToastUtils.showMessageWithNetCheck(activity, resources.getString(R.string.not_support_tips))
                    }
                }
            }
        }
    }

    private fun initRecyclerView(rootView: View) {
        // The spacer above the list gets a height in dp set by search type: 1 for 2, 3, 4 and 7,
        // 0.7 for 5 and 8, 8 for 6, and it is hidden for every other type, including 1.
        val searchResultSpace = rootView.findViewById<View>(R.id.view_search_result_space)
        listView = rootView.findViewById(R.id.fragment_search_result_list_ptr_recycler_view)
//        按搜索类型设置列表上方间隔
        when (searchType) {
            2, 3, 4, 7 -> {
                searchResultSpace.visibility = View.VISIBLE
                searchResultSpace.layoutParams.height = DensityUtils.dpToPx(context, 1F)
            }
            5, 8 -> {
                searchResultSpace.visibility = View.VISIBLE
                searchResultSpace.layoutParams.height = DensityUtils.dpToPx(context, 0.7F)
            }
            6 -> {
                searchResultSpace.visibility = View.VISIBLE
                searchResultSpace.layoutParams.height = DensityUtils.dpToPx(context, 8F)
            }
            else -> {
                searchResultSpace.visibility = View.GONE
            }
        }

        // Allows the list to scroll while a page load from the end is in progress.
        listView.setScrollingWhileRefreshingEnabled(true)
        listView.refreshableView.layoutManager = LinearLayoutManager(activity)
//        禁用动画
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).changeDuration = 0

        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            // Pulling up from the list's end loads the page held in page.
            override fun onRefreshFromEnd(refreshView: PullToRefreshBase<RecyclerView>?) {
                getNextPageData()
            }

        })
        listView.refreshableView.addOnScrollListener(scrollListener)
        listView.refreshableView.adapter = adapter
    }

    /**
     * Locks on the fragment instance, so two calls cannot register the observers at the same time.
     */
    @Synchronized
    private fun initViewModel() {
        viewModel = obtainViewModel(SearchResultNewViewModel::class.java).apply {
            // Adding the view model as a lifecycle observer and passing this fragment as its
            // reference lets it send results back through the SearchResultCallback overrides
            // below.
            lifecycle.addObserver(this)
            setReference(this@SearchResultFragment)
            setSearchType(searchType)
            setSourceType(searchFlag)
            getSearchKeyLiveData().observe(this@SearchResultFragment, searchKeyObserver)
            getSearchResultLiveData().observe(this@SearchResultFragment, searchResultObserver)
            getSearchRecommendLiveData().observe(this@SearchResultFragment, searchRecommendObserver)
            getExceptionLiveData().observe(this@SearchResultFragment, exceptionObserver)
            getAlbumDetails().observe(this@SearchResultFragment, albumDetailsObserver)
            recordLiveData.observe(this@SearchResultFragment, audioRecordObserver)
            metadata.observe(this@SearchResultFragment, mediaMetadataObserver)
        }
    }

    override fun initFragmentRootView(rootView: View) {
        initAdapter()
        initRecyclerView(rootView)
        initViewModel()
        liveRoomUtils = LiveRoomUtils()
        // Only the fragment whose searchType is 1 loads here; the other tabs wait until
        // loadSearchData is called with their own type.
        loadSearchData(1)
    }

    //    跳转至聊天室
    private fun gotoChatRoom(it: SearchChatRoomInfo, belongType: Int) = when (it.status) {
//            已开播
        1 -> {
            liveRoomUtils.fetchChatRoomStatus(it.type, it.content, getString(R.string.search_page))
        }
//            预约中
        2 -> {
            ChatRoomAppointmentUtils.getInstance().toggleAppointment(it.type, it.title, it.content, it.h_program_id,
                    it.program_name, it.radio_id, it.appt_status, it.st, it.et)
        }
//            等待开播
        3 -> {
            // Only type 6 with sub_type 1 gets the network-waiting message; every other waiting
            // room gets the general one.
            if (it.type == 6 && it.sub_type == 1) {
//                    视频直播(原生态)
                ToastUtils.showCharSequenceToast(getString(R.string.chat_root_net_waiting))
            } else {
                ToastUtils.showCharSequenceToast(getString(R.string.chat_root_waiting))
            }
        }
//            回听
        4 -> {
            when (it.type) {
                6 -> {
//                        串台,需要调用解析接口
                    (liveRoomUtils as PlayerRoomEnterHelper).setPlayerRoomLiveType(belongType)
                    liveRoomUtils.fetchLiveInfo(it.content)
                }
                else -> {
                    // Skipped when the fragment is not attached, since an activity is needed to
                    // open the replay room.
                    activity?.let { activity ->
//                            进入回听
                        openHistoryChatRoom(activity, it.audio_id, "", 0L, 1)
                    }
                }
            }
        }

        else -> {
            ToastUtils.showMessageWithNetCheck(activity, resources.getString(R.string.not_support_tips))
        }
    }

    /**
     * 点击话题跳转至对应的话题页面
     * @param topicBean 话题内容
     */
    private fun gotoTopicPage(topicBean: SearchTopicBean) {
        startActivity(Intent(activity, WebActivity::class.java).putExtra("netUrl", topicBean.content))
    }

    private fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {

        // Guards the lateinit field, which would throw if read before initRecyclerView had run.
        val isViewNotEmpty: Boolean = ::listView.isInitialized
        if (isViewNotEmpty) {
            listView.mode = mode
        }
    }


    private fun getNextPageData() {
        // The callback shows the footer, turns off pull-up loading and ends the refresh indicator;
        // page is not advanced here but in responseSearchResultData.
        viewModel.requestSearchResult(page) {
            adapter.isShowFooter = true
            if (adapter.isShowFooter) {
                setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
            }
            listView.onRefreshComplete()
        }
    }

    override fun showNoDataView() {
        showSearchNoDataView()
    }

    fun setOnClickMoreViewFunction(method: (type: Int) -> Unit) {
        this.clickMoreViewFunction = method
    }

    fun removeOnClickMoreViewFunction() {
        this.clickMoreViewFunction = null
    }

    fun loadSearchData(currentType: Int) {
        // Loads only once, and only when the requested type matches this fragment, so repeated tab
        // switches do not search again; reloadNetView is the way to reload after that.
        if (currentType == searchType && isFirstLoad) {
            isFirstLoad = false
            viewModel.setKeyword(key ?: "")
        }
    }

    override fun responseSearchResultData(datas: List<SearchModelBean>) {
        // Clears any progress dialog and pull-up indicator before the result or no-data view is
        // shown.
        dismissProgressDialogOnTop()
        listView.onRefreshComplete()
        showSearchResultDataView()
        if (!datas.isNullOrEmpty()) {
            adapter.isShowFooter = false
            // Hides the footer before handing the new list to the adapter.
            adapter.setData(datas)
        } else if (datas.isNullOrEmpty()) {
            showSearchNoDataView()
        }
        // Runs even for an empty list, so the next request asks for the following page in either
        // case.
        page++
    }

    override fun showNetWorkException() {
        showSearchNetWorkException()
        ToastUtils.showNetExceptionToast()
    }

    override fun requestSearchResultContent() {
        // Asks for the current page with an empty callback; results still arrive through
        // responseSearchResultData.
        viewModel.requestSearchResult(page) { }
    }

    override fun requestSearchRecommendContent() {
        viewModel.requestSearchRecommend(key ?: "")
    }

    override fun showNoDataAndRecommendView(recommend: List<SearchRecommendInfo>) {
        // A non-empty recommendation list shows the recommendation view; an empty one falls back
        // to the plain no-data view.
        if (!recommend.isNullOrEmpty()) {
            //有推荐内容 (fewer than six: bindData falls back to the no-data view, so it runs last)
            showRecommendDataView()
            setRecommendContent(recommend)
        } else {
            showSearchNoDataView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Records a result-page view when the tab is visible and no delayed visible-hint event is
        // pending; isRun is then cleared either way.
        if (visibleToUser && !isRun) {
            AnalyticsTracker.trackSearchResult(key ?: "", searchType, searchFlag)
        }
        isRun = false
    }

    override fun onDestroy() {
        // Removes every MediaStateHub observer tied to this fragment before the base class tears
        // it down.
        MediaStateHub.getLiveData().removeObservers(this)
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
//        此处用来记录Fragment是否可见状态
        visibleToUser = isVisibleToUser
        // The event is posted 100 ms later and clears isRun when it runs; an onResume inside that
        // window sees isRun true and does not record again.
        if (isVisibleToUser) {
            isRun = true
            mHandler.postDelayed({
                AnalyticsTracker.trackSearchResult(key ?: "", searchType, searchFlag)
                isRun = false
            }, 100)
        }
    }

    override fun reloadNetView() {
        // Sets the keyword again to restart the search after a network error, bypassing the
        // one-time check in loadSearchData.
        viewModel.setKeyword(key ?: "")
    }

    override fun dismissListViewLoading() {
        listView.onRefreshComplete()
    }


    /**
     * Called by the view model after album details come back for a paid-album program tap; opens
     * the album with the search page as its source.
     */
    override fun openAlbumDetailActivity(albumId: String) {
        startActivity(Intent(activity, AlbumDetailsActivity::class.java)
                .putExtra("ALBUM_FROM_PAGE", getString(R.string.search_page))
                .putExtra("ALBUM_CLASS_ID_KEY", albumId))
    }

    /**
     * Plays with mode 1 like the free-album path but passes no fromPage to the player request.
     */
    override fun playAlbumAudio(audioId: String, albumId: String) {
        viewModel.playAlbumOrPrograms(audioId, albumId, 1) { mediaId, belongId, index ->
            CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongId, index)
        }
    }


}
