/*
 * Hosts the app's four bottom tabs in one activity. The home and interaction tabs are views in the
 * layout, switched by visibility, while the broadcast and my tabs are fragments added on first
 * selection and then shown or hidden in one transaction. The class implements the view models' and
 * modules' callbacks, so channel data, hot words, errors and module taps all come back here. Taps
 * are routed through openItem and statistics through recordEventStatics. currentTab is the state
 * most paths read: selectTab updates it along with the status-bar style, and resume and pause
 * reach the home channel page only while it is current. Intents can pick a tab or interaction page
 * and carry a start page that is opened once.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ActivitySmallBean
import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.bean.BeiGuangHeadlineBean
import com.dalravik.tingting.bean.BroadcastChatRoomBean
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.bean.GriddingBean
import com.dalravik.tingting.bean.HomeChatRoomTwoTwoInfo
import com.dalravik.tingting.bean.HostRecommendInfo
import com.dalravik.tingting.bean.HotListTopBean
import com.dalravik.tingting.bean.InteractionNoticeInfo
import com.dalravik.tingting.bean.LeftImageRightTextBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.OneBigImgBeans
import com.dalravik.tingting.bean.OneOrThreeBean
import com.dalravik.tingting.bean.QuickEntryBean
import com.dalravik.tingting.bean.StartPageBean
import com.dalravik.tingting.bean.TTOneAndThreeThreeInfo
import com.dalravik.tingting.bean.UnreadNoticeObject
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.chatroom.utils.PopupActivityUtils
import com.dalravik.tingting.common.manager.WakeUpManager
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.common.utils.openLogin
import com.dalravik.tingting.common.utils.rotateTheGraphClickEvent
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.HostRecommendGridAdapter
import com.dalravik.tingting.ui.fragment.BackgroundColorCallback
import com.dalravik.tingting.ui.fragment.BroadcastRadioPageFragment
import com.dalravik.tingting.ui.fragment.EventStaticsCallback
import com.dalravik.tingting.ui.fragment.HomeClickCallback
import com.dalravik.tingting.ui.fragment.MyFragment
import com.dalravik.tingting.ui.fragment.PlaybackControllerFragment
import com.dalravik.tingting.ui.view.ActionEventEnum
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.dalravik.tingting.ui.view.InteractionPageView
import com.dalravik.tingting.ui.view.classifyview.NewClassifysWindow
import com.dalravik.tingting.ui.view.homeview.HomePageContentView
import com.dalravik.tingting.ui.view.homeview.HomeTabListener
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.GrayViewModel
import com.dalravik.tingting.viewmodel.HomePageCallback
import com.dalravik.tingting.viewmodel.HomePageDataSourcesEnum
import com.dalravik.tingting.viewmodel.HomePageViewModel
import com.dalravik.tingting.viewmodel.UnreadNoticeViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.AudioRecord
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.audio.CommonAudioRequest
import org.greenrobot.eventbus.EventBus
import com.dalravik.tingting.viewmodel.HostRecommendCallback as HostRecommendListener

/**
 * 首页: the screen SplashActivity opens. Four bottom tabs: home (channel pages), broadcast, interaction
 * (chat rooms and the anchor circle) and my; the mini player sits above them. Other screens open a tab
 * through [SpecifiedPage], passed as "specified_page" (BeanExtKt.openHomePage).
 */
class HomeActivity : AbstractActivity(), HomePageCallback, HomeClickCallback, EventStaticsCallback,
        HomeTabListener, BackgroundColorCallback, HostRecommendListener {

    /**
     * The page another screen asks for: the home tab, or one of the two interaction pages.
     */
    enum class SpecifiedPage {
        /**
         * TAB_HOME_NAVIGATION selects the home tab. The other two select the interaction tab with
         * their page preselected.
         */
        TAB_HOME_NAVIGATION,
        TAB_INTERACTION_CHAT_ROOM,
        TAB_INTERACTION_TINGTING
    }

    companion object {
        /**
         * Read with getSerializableExtra and cast to SpecifiedPage; any value that is not a
         * SpecifiedPage is ignored.
         */
        const val SPECIFIED_PAGE = "specified_page"
        /** Set by SplashActivity when the start page was tapped; the page's bean comes with it. */
        const val HANDLE_START_PAGE = "handle_start_page"
        const val START_PAGE_BEAN = "start_page_bean"

        /**
         * These indexes also index tabViews, tabPageNames and TAB_CLICK_EVENTS, so all four lists
         * must keep this order.
         */
        const val TAB_HOME = 0
        const val TAB_BROADCAST = 1
        const val TAB_INTERACTION = 2
        const val TAB_MY = 3

        /** 5.0 tab-click events, in tab order. */
        private val TAB_CLICK_EVENTS = listOf(TTStatisticsUmengEvent.HOME_5_0_SY000_tab_click,
                TTStatisticsUmengEvent.HOME_5_0_GB000_tab_click, TTStatisticsUmengEvent.HOME_5_0_HD000_tab_click,
                TTStatisticsUmengEvent.HOME_5_0_WD000_tab_click)

        /** Statistics pages: channels "3", "4" and "5" are SY003 to SY005, any other channel SY006, the broadcast tab GB100. */
        private const val PAGE_SY003 = "3"
        private const val PAGE_SY004 = "4"
        private const val PAGE_SY005 = "5"
        /**
         * Never taken from a channel id. Only broadcastEventStatics passes it as the page.
         */
        private const val PAGE_GB100 = "GB100"

        /** MyFragment refreshes its red dots on this event. */
        private const val EVENT_UNREAD_NOTICE = 4103
    }

    /** True while a tapped start page waits to be opened; read and cleared by the home page. */
    var handleStartPage = false
    /**
     * Kept after handleStartPageIntent, so getHandleStartPageData can return it later.
     */
    private var startPageBean: StartPageBean? = null
    /** The last unread-notice count, read by MyFragment for its red dots. */
    var unreadNoticeObject: UnreadNoticeObject? = null
        /**
         * Only the unread-notice observer writes it.
         */
        private set

    private lateinit var homeViewModel: HomePageViewModel
    private lateinit var grayViewModel: GrayViewModel
    private lateinit var unreadNoticeViewModel: UnreadNoticeViewModel

    private lateinit var homePageContentView: HomePageContentView
    private lateinit var interactionPageView: InteractionPageView
    private lateinit var sdvSmallAction: SimpleDraweeView
    private lateinit var vMyTabDot: View
    private lateinit var tabViews: List<TextView>
    /**
     * Null until its tab is first selected. After that it stays attached and is only shown or
     * hidden.
     */
    private var broadcastFragment: BroadcastRadioPageFragment? = null
    private var myFragment: MyFragment? = null

    /**
     * -1 means no tab yet, so the first selectTab(TAB_HOME) is not skipped as a repeat.
     */
    private var currentTab = -1
    /** The interaction page to select when that tab opens; -1 keeps the one shown. */
    private var interactionPage = -1
    /**
     * Set by the home channel page. It is kept so that returning to home restores the inverted
     * status-bar style.
     */
    private var invertColors = false
    /**
     * Set once per activity instance, so the recommendations are requested at most once.
     */
    private var hostRecommendShown = false
    /**
     * Non-null exactly while the layer is attached to the decor view. Back presses and the close
     * buttons check it.
     */
    private var hostRecommendLayer: View? = null
    private var hostRecommendAdapter: HostRecommendGridAdapter? = null
    private val liveRoomUtils = LiveRoomUtils()

    /** The broadcast tab's channel page reports its statistics as GB100. */
    private val broadcastEventStatics = object : EventStaticsCallback {
        override fun callbackEventStatics(actionEvent: ActionEventEnum, eventType: EventTypeEnum, modulePosition: Int,
                itemPosition: Int, dataMaps: HashMap<String, Any>?, channelID: String, channelName: String, info: Any?,
                style: Int) {
            // A null map becomes an empty one, so the statistics functions always get a map.
            recordEventStatics(PAGE_GB100, actionEvent, eventType, itemPosition, dataMaps ?: hashMapOf(), channelID)
        }
    }

    override fun initContentView(): View = getContentView(R.layout.activity_home_start)

    override fun handleCreate() {
        // The views are looked up once here. Every later method relies on these lateinit fields,
        // so none can run before handleCreate.
        isTransparent = true
        homePageContentView = findViewById(R.id.home_page_content_view_start)
        interactionPageView = findViewById(R.id.home_interaction_page_view_start)
        sdvSmallAction = findViewById(R.id.sdv_home_small_action_start)
        vMyTabDot = findViewById(R.id.v_home_tab_my_dot_start)
        tabViews = listOf(R.id.tv_home_tab_home_start, R.id.tv_home_tab_broadcast_start,
                R.id.tv_home_tab_interaction_start, R.id.tv_home_tab_my_start).map { findViewById<TextView>(it) }
        // tabPageNames is lazy and is first read here, once resources are available.
        tabViews.forEachIndexed { tab, view ->
            view.text = tabPageNames[tab]
            view.setOnClickListener {
                // The event is recorded on every tap, including a tap on the tab already shown,
                // even though selectTab then returns at once.
                StatisticsUtil.recordUmengEvent(TAB_CLICK_EVENTS[tab])
                selectTab(tab)
            }
        }

        homePageContentView.setOnHomePageViewPagerChangeListener(this)
        homePageContentView.setOnChannelViewPagerChange { updateViewBackgoundColor(it) }
        homePageContentView.setOnClickRefreshRequestDataMethod { homeViewModel.loadChannelBean() }
        // Type 2 opens the category window. Any other type and its value go to HotWordCallback.
        homePageContentView.setOnClickHomeContentViewListener { type, value ->
            if (type == 2) openClassifyWindow() else HotWordCallback(type, value)
        }
        interactionPageView.setupWithFragmentManager(supportFragmentManager)
        interactionPageView.setViewClick(this)
        interactionPageView.setEventStaticsCallBackListener(this)
        interactionPageView.setSearchClick(HotWordCallback)
        // commitAllowingStateLoss lets this run even after the state has been saved. The cost is
        // that the change is lost if the activity is later recreated from that saved state.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_home_playback_start, PlaybackControllerFragment()).commitAllowingStateLoss()

        // View models come first, and then selectTab(TAB_HOME), which sets currentTab to 0. Only
        // after that does openSpecifiedPage run, so a tab named in the intent replaces home.
        initViewModels()
        selectTab(TAB_HOME)
        openSpecifiedPage(intent)
        PopupActivityUtils.getInstance().requestPopup(this)

        // Wake-up data that arrived during the launch is handled now that the home screen is up.
        WakeUpManager.isEnabled = false
        // isEnabled stays false while this screen lives, and onDestroy sets it back to true.
        WakeUpManager.getInstance().wakeUpFromData()
        // A subscription push that came while no screen was open is opened now.
        if (PreferenceStore.getBoolean(AppConstants.NO_ACTIVITY_OPEN_SUBSCRIPTION)) {
            // The flag is cleared before the screen opens, so each stored push opens it only once.
            PreferenceStore.putBoolean(AppConstants.NO_ACTIVITY_OPEN_SUBSCRIPTION, false)
            startActivity(Intent(this, MySubscriptionActivity::class.java)
                    .putExtra("TTFM:My_subscribe_code", getString(R.string.bottom_navigation_my)))
        }
        // Runs last, after the tab selection, so a start-page jump opens on top of the home
        // screen.
        handleStartPageIntent(intent)
    }

    private fun initViewModels() {
        homeViewModel = obtainViewModel(HomePageViewModel::class.java)
        homeViewModel.setReference(this)
        lifecycle.addObserver(homeViewModel)
        // Each LiveData is observed with an observer that the view model supplies, tied to this
        // activity's lifecycle. Both error sources share one error observer.
        homeViewModel.getChannelLiveData().observe(this, homeViewModel.getChannelObserver())
        homeViewModel.getHotWordDataLiveData().observe(this, homeViewModel.getHotWordObserver())
        homeViewModel.getActivitySmallLiveData().observe(this, homeViewModel.getActivitySmallObserver())
        homeViewModel.getAlbumDetailsLiveData().observe(this, homeViewModel.getAlbumDetailsObserver())
        homeViewModel.getChannelErrorLiveData().observe(this, homeViewModel.getErrorObserver())
        homeViewModel.getAlbumErrorLiveData().observe(this, homeViewModel.getErrorObserver())
        homeViewModel.metadata.observe(this, homeViewModel.getMediaMetadataObserver())
        homeViewModel.recordLiveData.observe(this, homeViewModel.getAudioRecordObserver())
        homeViewModel.radioEventLiveData.observe(this, homeViewModel.getRadioEventObserver())
        // The last channel list shows at once; the request below replaces it.
        homeViewModel.getChannelBean()?.let { if (it.list.isNotEmpty()) callbackChannelBean(it) }
        // The cached channels, when non-empty, are already on screen; this network load then
        // replaces them.
        homeViewModel.loadChannelBean()
        homeViewModel.loadClassType()
        homeViewModel.loadActivitySmall()

        grayViewModel = obtainViewModel(GrayViewModel::class.java)
        // The gray result from GrayViewModel is observed with the home view model's gray observer.
        grayViewModel.getGrayLiveData().observe(this, homeViewModel.getGrayObserver())
        grayViewModel.loadGray()

        unreadNoticeViewModel = obtainViewModel(UnreadNoticeViewModel::class.java)
        unreadNoticeViewModel.setRecommendListener(this)
        unreadNoticeViewModel.repository.hostRecommendData.observe(this, unreadNoticeViewModel.recommendObserver)
        // Every update, null included, is stored and then announced with EVENT_UNREAD_NOTICE. A
        // null notice or a total of 0 hides the my-tab dot.
        unreadNoticeViewModel.noticeData.observe(this, android.arch.lifecycle.Observer { notice ->
            unreadNoticeObject = notice
            vMyTabDot.visibility = if (notice != null && notice.total > 0) View.VISIBLE else View.GONE
            EventBus.getDefault().post(BaseEvent().apply { what = EVENT_UNREAD_NOTICE })
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras. The same two steps as in
        // handleCreate then run for it.
        setIntent(intent)
        openSpecifiedPage(intent)
        handleStartPageIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        updateWindowBarStyle()
        // Events kept after a failed upload go out again.
        StatisticsUtil.uploadRecordsIfIdle()
        if (UserSession.isLoggedIn()) {
            // Only signed-in users ask for unread notices. Otherwise the dot keeps its last state.
            unreadNoticeViewModel.noticeRequester.loadUnreadNotices("1")
        }
        if (currentTab == TAB_HOME) {
            // Paired with onPause, so the home channel page's open state follows this screen only
            // while home is the current tab.
            getDiscoveryFragmentLifcycle(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (currentTab == TAB_HOME) {
            getDiscoveryFragmentLifcycle(false)
        }
    }

    override fun onDestroy() {
        PopupActivityUtils.getInstance().deactivate()
        WakeUpManager.isEnabled = true
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes a layer shown over the tabs.
        if (hostRecommendLayer != null) {
            // Back presses are handled in order: first the recommendation layer, then the popup,
            // and only then the default back action.
            closeHostRecommendLayer()
            return
        }
        if (PopupActivityUtils.getInstance().dismissIfShowing(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun customOnClick(v: View) {
    }

    private fun openSpecifiedPage(intent: Intent?) {
        // as? turns a missing extra or one of another type into null, which does nothing.
        when (intent?.getSerializableExtra(SPECIFIED_PAGE) as? SpecifiedPage) {
            SpecifiedPage.TAB_HOME_NAVIGATION -> selectTab(TAB_HOME)
            SpecifiedPage.TAB_INTERACTION_CHAT_ROOM -> selectInteractionPage(InteractionPageView.CHAT_ROOM_TAB)
            SpecifiedPage.TAB_INTERACTION_TINGTING -> selectInteractionPage(InteractionPageView.TT_HAO_TAB)
            null -> {
            }
        }
    }

    private fun selectInteractionPage(page: Int) {
        // Stored first. When the tab is not current, selectTab reads it and resets it to -1.
        interactionPage = page
        // When the tab is already current, selectTab would return early, so the page is selected
        // directly. interactionPage is not reset in this branch, so the page is applied again the
        // next time the tab is entered.
        if (currentTab == TAB_INTERACTION) {
            interactionPageView.selectPage(page)
        } else {
            selectTab(TAB_INTERACTION)
        }
    }

    /**
     * The start page that SplashActivity handed on is opened once from here.
     */
    private fun handleStartPageIntent(intent: Intent?) {
        if (intent == null || !intent.getBooleanExtra(HANDLE_START_PAGE, false)) return
        // The extra is removed from the intent object, so handling the same intent again does not
        // jump a second time.
        intent.removeExtra(HANDLE_START_PAGE)
        startPageBean = intent.getSerializableExtra(START_PAGE_BEAN) as? StartPageBean
        // The flag stays true only when there is no bean or its content is empty; in that case no
        // jump happens here. A jump clears the flag at once.
        handleStartPage = true
        val bean = getHandleStartPageData()
        if (bean != null && bean.content.isNotEmpty()) {
            handleStartPage = false
            StartPageUtil.handleStartPageJump(this, bean, this)
        }
    }

    fun getHandleStartPageData(): StartPageBean? = startPageBean

    private fun selectTab(tab: Int) {
        // Tapping the current tab again does nothing.
        if (tab == currentTab) return
        // When leaving home, its channel page is marked hidden and its listener removed. Entering
        // home below restores both.
        if (currentTab == TAB_HOME) {
            getDiscoveryFragmentStatus(true)
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Every tab's content is set in one pass, so only the chosen tab stays visible. A fragment
        // that has never been created is simply skipped.
        homePageContentView.visibility = if (tab == TAB_HOME) View.VISIBLE else View.GONE
        interactionPageView.visibility = if (tab == TAB_INTERACTION) View.VISIBLE else View.GONE
        showOrHide(transaction, broadcastFragment, tab == TAB_BROADCAST)
        showOrHide(transaction, myFragment, tab == TAB_MY)
        when (tab) {
            TAB_HOME -> getDiscoveryFragmentStatus(false)
            // With no broadcast fragment yet, one is created. It is wired to this activity, sends
            // its statistics as GB100, gets the current hot words, and is added in this same
            // transaction.
            TAB_BROADCAST -> broadcastFragment?.againOpenView() ?: BroadcastRadioPageFragment().also {
                it.setOnClickModelViewListener(this)
                it.setEventStaticsCallBackListener(broadcastEventStatics)
                it.setHotWordData(homePageContentView.getHotWords())
                broadcastFragment = it
                transaction.add(R.id.fl_home_content_start, it)
            }
            TAB_INTERACTION -> {
                // -1 keeps the page already shown. The value is reset after use, so a later plain
                // tap on the tab does not jump.
                interactionPageView.selectPage(interactionPage)
                interactionPage = -1
                // The anchor recommendations are offered once, when a signed-in user first opens the tab.
                if (!hostRecommendShown && UserSession.isLoggedIn()) {
                    hostRecommendShown = true
                    unreadNoticeViewModel.refresh()
                }
            }
            // MyFragment is created only once. Later selections just show it through showOrHide
            // above.
            TAB_MY -> if (myFragment == null) {
                myFragment = MyFragment.create().also { transaction.add(R.id.fl_home_content_start, it) }
            }
        }
        // One commit covers the show, hide and add steps. After it, the highlight and currentTab
        // change, and updateWindowBarStyle reads the new currentTab.
        transaction.commitAllowingStateLoss()
        tabViews.forEachIndexed { index, view -> view.isSelected = index == tab }
        currentTab = tab
        updateWindowBarStyle()
    }

    private fun showOrHide(transaction: android.support.v4.app.FragmentTransaction, fragment: Fragment?, show: Boolean) {
        // A null fragment has never been added, so there is nothing to show or hide.
        fragment ?: return
        if (show) transaction.show(fragment) else transaction.hide(fragment)
    }

    /**
     * The home tab's channel page is told when another tab covers it or it shows again.
     */
    fun getDiscoveryFragmentStatus(hidden: Boolean) {
        // Passing true clears the visibility flag and removes the listener; passing false restores
        // both. selectTab calls it with true when leaving home and false when entering it.
        homePageContentView.setFragmentVisibilityStatus(hidden)
        if (hidden) {
            homePageContentView.removeCurrentFragmentListener()
        } else {
            homePageContentView.addCurrentFragmentListener()
        }
    }

    /**
     * The home tab's channel page times its visit only while this screen is resumed.
     */
    fun getDiscoveryFragmentLifcycle(isResume: Boolean) {
        // Called with true from onResume and false from onPause, but only while home is the
        // current tab.
        homePageContentView.setFragmentOpenStatus(isResume)
    }

    /**
     * The status bar takes dark icons over light backgrounds: every tab but home, and home when its
     * channel header is inverted.
     */
    fun updateWindowBarStyle() {
        // The assignment replaces the whole systemUiVisibility value. SYSTEM_UI_FLAG_VISIBLE is 0,
        // so any other flags set on the decor view are cleared as well.
        val light = currentTab != TAB_HOME || invertColors
        window.decorView.systemUiVisibility = if (light) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_VISIBLE
    }

    override fun updateWindowTableBarInvertColorsStats(mode: Boolean) {
        // Stored so that the style can be recomputed whenever the tab changes.
        invertColors = mode
        updateWindowBarStyle()
    }

    override fun updateViewPager(channelInfo: ChannelInfo) {
        // Saves the channel the home page reports, as onChannelSelect does in callbackChannelBean.
        homeViewModel.saveChannelCache(channelInfo)
    }

    override fun updateViewBackgoundColor(color: Int) {
        homePageContentView.setBackgroundColor(color)
        // The mask fades from the colour to the same colour with alpha 0. Masking with 0x00ffffff
        // keeps the RGB and drops the alpha byte, so 0xFF3366CC gives 0x003366CC.
        homePageContentView.setMaskingColors(intArrayOf(color, color and 0x00ffffff))
    }

    private fun openClassifyWindow() {
        // While getClassTypeBean returns null, a tap on the category entry does nothing.
        val classType = homeViewModel.getClassTypeBean() ?: return
        NewClassifysWindow(this).apply {
            setBackText(getString(R.string.bottom_navigation_home_page))
            setData(classType)
        }.show()
    }

    /**
     * Opens a live room by its id, as the start page, the activity popup (type 2) and the older home
     * page ask.
     */
    fun gotoLive(content: String, type: Int = 1) {
        // When there is no network, the live-room lookup is skipped and nothing opens.
        if (isNetConnected()) {
            liveRoomUtils.fetchLiveInfo(content)
        }
    }

    // ---- HomePageCallback ------------------------------------------------------------------------

    override fun callbackChannelBean(channelBean: ChannelBean) {
        // onFirstSetViewBackgroundColor applies a channel's colour only if that channel is the one
        // currently selected. This stops pages that finish loading later from repainting the
        // background.
        homePageContentView.setChannelData(supportFragmentManager, channelBean,
                backgroundColorCallback = this,
                clickModelViewListener = this,
                eventStaticsCallback = this,
                onChannelSelect = { homeViewModel.saveChannelCache(it) },
                onFirstSetViewBackgroundColor = { channelId, color ->
                    if (channelId == homePageContentView.getCurrentTabId()) updateViewBackgoundColor(color)
                })
    }

    override fun callbackChannelEmptyData() {
        // An empty channel list shows the network view, which offers the refresh that calls
        // loadChannelBean.
        homePageContentView.setNetWorkViewVisible(true)
    }

    override fun callbackHotWordData(list: List<String>) {
        // Each view gets its own mutable copy, so one view changing its list leaves the other
        // unaffected. The broadcast fragment is updated only if it already exists; one created
        // later gets the hot words in selectTab.
        homePageContentView.setHotWordData(list.toMutableList())
        interactionPageView.setHotWordData(list.toMutableList())
        broadcastFragment?.setHotWordData(list)
    }

    override fun showSmallActionLayout(path: String, linkUrl: String) {
        sdvSmallAction.visibility = View.VISIBLE
        // The picture loads once the view is laid out, and the tap opens the link in the web
        // screen.
        ImageShowUtils.loadFrescoWhenLaidOut(path, sdvSmallAction)
        sdvSmallAction.setOnClickListener { WebActivity.gotoWebActivity(this, linkUrl) }
    }

    override fun playAlbumAudio(url: String, albumId: String) {
        // The callback plays the media within its album or programme through CommonAudioRequest.
        homeViewModel.playMediaOrPrograms(url, albumId, 0) { mediaId, belongId, _ ->
            CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongId)
        }
    }

    /**
     * The small activity entry shows its picture while the server's time lies within its st..et.
     */
    override fun onActivitySmallPopupData(activitySmallBean: ActivitySmallBean, sourcesEnum: HomePageDataSourcesEnum) {
        // now is the device clock in seconds, compared with st and et, and both ends are
        // inclusive. For example, st 1000, et 2000 and now 1500 show the entry, while now 2001
        // hides it.
        val now = System.currentTimeMillis() / 1000
        // is_show must be 1 and the image path must be non-empty.
        if (activitySmallBean.is_show == 1 && activitySmallBean.img.isNotEmpty() && now >= activitySmallBean.st && now <= activitySmallBean.et) {
            showSmallActionLayout(activitySmallBean.img, activitySmallBean.content)
        } else {
            sdvSmallAction.visibility = View.GONE
        }
    }

    override fun openAlbumDetailActivity(albumId: String) {
        // The title passed along is the home tab's name, which the album screen can show as its
        // back label.
        startActivity(Intent(this, AlbumDetailsActivity::class.java)
                .putExtra("ALBUM_CLASS_ID_KEY", albumId)
                .putExtra("ALBUM_CLASS_TITLE_KEY", getString(R.string.bottom_navigation_home_page)))
    }

    /** The channel pages draw their modules grey or in colour as the mode says. */
    override fun showGrayModel() {
        homePageContentView.refreshCurrentFragment()
    }

    override fun onChannelExceptionCallBack(errorCode: Int, errorMsg: String) {
        // The network view shows only when no channel list has been received yet. If one is
        // already on screen, only the toast appears.
        if (homeViewModel.getChannelBean() == null) {
            homePageContentView.setNetWorkViewVisible(true)
        }
        ToastUtils.showErrorCodeToast(errorMsg, errorCode)
    }

    override fun onAlbumInfoExceptionCallBack(errorCode: Int, errorMsg: String) {
        ToastUtils.showErrorCodeToast(errorMsg, errorCode)
    }

    // ---- HomeClickCallback -------------------------------------------------------------------------

    /**
     * Opens an item of the home modules by its type: 1 album, 2 audio, 3 station, 4 program, 5 web
     * page, 6 live room, 7 user, 8 anchor page, 9 mini program.
     */
    private fun openItem(type: Int, content: String, mpPath: String? = null) {
        // currentTab is clamped to 0, so a call made before any tab is selected (currentTab -1)
        // reads home's name. The last argument is a lambda that opens a live room through
        // gotoLive.
        rotateTheGraphClickEvent(this, type, content, content, mpPath,
                getString(R.string.bottom_navigation_home_page), tabPageNames[currentTab.coerceAtLeast(0)]) {
            gotoLive(content)
        }
    }

    /**
     * Lazy, so it is resolved on first use in handleCreate. Its order matches the TAB_ constants.
     */
    private val tabPageNames by lazy {
        listOf(R.string.bottom_navigation_home_page, R.string.bottom_navigation_broadcasting,
                R.string.bottom_navigation_interaction, R.string.bottom_navigation_my).map { getString(it) }
    }

    private fun openMore(more: ModelMoreInfo?) {
        // A null more-link does nothing.
        more?.let { openItem(it.type, it.content) }
    }

    /** An announced room's 预约 on the interaction tab books or cancels its reminder, as home's chat-room module does. */
    override fun noticeClick(bean: InteractionNoticeInfo) {
        ChatRoomAppointmentUtils.getInstance().toggleAppointment(bean.type, bean.topic, bean.content, bean.h_program_id,
                bean.program_name, bean.radio_id, bean.appt_status, bean.st, bean.et)
    }

    /**
     * Banners and quick entries both pass their mini-program path as well.
     */
    override fun clickBannerView(bean: BannerInfo) = openItem(bean.type, bean.content, bean.mp_path)

    override fun clickQuickEntryView(bean: QuickEntryBean) = openItem(bean.type, bean.content, bean.mp_path)

    /** The guess-you-like module hands the item's type and content. */
    override fun clickGuessLikeView(position: Int, id: String) = openItem(position, id)

    override fun clickOneAndThreeView(bean: OneBigImgBeans?, beans: TTOneAndThreeThreeInfo?, id: String, style: Boolean,
            more: ModelMoreInfo?, position: Int) {
        // A big image takes priority over the three-item bean, which takes priority over the
        // more-link.
        when {
            bean != null -> openItem(bean.type, bean.content, bean.mp_path)
            beans != null -> openItem(beans.type, beans.content)
            else -> openMore(more)
        }
    }

    /**
     * A room on air opens; an announced one (status 2, its notice tapped) is booked or unbooked, as the
     * search list does; "All" (style true) opens the interaction tab's chat rooms.
     */
    override fun clickHomeChatRoomView(bean: HomeChatRoomTwoTwoInfo?, style: Boolean) {
        // style true returns before the bean is checked, so "All" works even with a null bean.
        if (style) return selectInteractionPage(InteractionPageView.CHAT_ROOM_TAB)
        bean ?: return
        // Any status other than 2 goes to handleChatRoomStatus with an empty audio id.
        if (bean.status == 2) ChatRoomAppointmentUtils.getInstance().toggleAppointment(bean.type, bean.title, bean.content, bean.h_program_id,
                bean.program_name, bean.radio_id, bean.appt_status, bean.st, bean.et)
        else liveRoomUtils.handleChatRoomStatus(bean.type, bean.content, bean.status, bean.radio_id, bean.h_program_id, "")
    }

    /**
     * A station chat room on air opens its programme, one to come books or cancels its reminder (its
     * status button, which reads booked for appt_status 1 only); "All" (style true) opens the
     * programmes on air.
     */
    override fun clickBroadcastChatView(bean: BroadcastChatRoomBean?, style: Boolean) {
        // This is not an early return. When style is true and a bean is also given, the bean is
        // handled as well.
        if (style) startActivity(Intent(this, BroadcastLivingListActivity::class.java)
                .putExtra("BroadcastLivingListActivity_back_key", tabPageNames[TAB_BROADCAST]))
        bean ?: return
        // When is_acting is not 1, appt_status 1 is passed as 1 and any other value as 2, so 0
        // becomes 2.
        if (bean.is_acting == 1) liveRoomUtils.openRadioProgram(bean.radio_id, bean.h_program_id)
        else ChatRoomAppointmentUtils.getInstance().toggleAppointment(12, bean.topic, bean.id, bean.h_program_id,
                bean.program_name, bean.radio_id, if (bean.appt_status == 1) 1 else 2, bean.st, bean.et)
    }

    /** A new programme opens its program. */
    override fun clickBroadcastNewProgView(id: String) = openItem(4, id)

    /** A station of My stations plays; its "All" (style true) opens the collected stations. */
    override fun clickBroadcastMyRadioView(id: String, style: Boolean) {
        // style true opens the collection screen with the broadcast tab's name as its back text.
        // Otherwise the id plays as a station (type 3).
        if (style) startActivity(Intent(this, MyCollectionActivity::class.java).putExtra("backTxt", tabPageNames[TAB_BROADCAST]))
        else openItem(3, id)
    }

    /** Type 0 pauses or resumes what plays; the others play the station. */
    override fun clickBroadcastRadioView(id: String, type: Int) = if (type == 0) homeViewModel.togglePlayback() else openItem(3, id)

    override fun clickOneOrThreeView(bean: OneOrThreeBean?) {
        // A null bean is ignored. Otherwise the room's status, station, programme and audio decide
        // what opens.
        bean ?: return
        liveRoomUtils.handleChatRoomStatus(bean.type, bean.content, bean.status, bean.radio_id, bean.h_program_id, bean.audio_id)
    }

    /**
     * A recent item goes on playing where it stopped; the "more" tile (style true) opens the history.
     */
    override fun clickNewHistoryView(bean: AudioRecord, style: Boolean) {
        if (style) {
            startActivity(Intent(this, ListenHistoryActivity::class.java))
            return
        }
        // The record's progress is passed along, so playback resumes where it stopped.
        homeViewModel.playMediaOrPrograms(bean.audioId, bean.parentId, 0) { mediaId, belongId, _ ->
            CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongId, progress = bean.progress)
        }
    }

    override fun clickInformationView(id: String, more: ModelMoreInfo?) {
        // A non-empty id is opened as the web page address. Otherwise the module's more-link is
        // used.
        if (!TextUtils.isEmpty(id)) WebActivity.gotoWebActivity(this, id) else openMore(more)
    }

    override fun clickWaterfallFlowView(bean: WaterfallFlowInfo) = openItem(bean.type, bean.content)

    override fun clickLeftImageRightTextView(bean: LeftImageRightTextBean) = openItem(bean.type, bean.content)

    override fun clickGriddingView(bean: GriddingBean, type: Int, id: Int) = openItem(bean.type, bean.content)

    /**
     * Type 7, so openItem opens the id as a user.
     */
    override fun clickTthaoThreeMTwoView(id: String) = openItem(7, id)

    // The modules hand their block code, the more-link's type and content, and their title.
    override fun clickModelMore(moreId: String, type: Int, name: String, style: String) = openItem(type, name)

    /**
     * When moreId is non-empty, id is used as openItem's type and moreId as its content. An empty
     * moreId falls back to the module's more-link.
     */
    override fun clickOneBigImgView(id: Int, moreId: String, name: String, style: String, modelMore: ModelMoreInfo?, position: Int) {
        if (moreId.isNotEmpty()) openItem(id, moreId) else openMore(modelMore)
    }

    override fun clickHotListTopView(bean: HotListTopBean?, more: ModelMoreInfo?) {
        if (bean != null) openItem(bean.type, bean.content) else openMore(more)
    }

    override fun openLoginActivity() = openLogin(this)

    override fun openVipHomeActivity() {
        // The member-centre address gets type=1 and from=2 added as a query.
        WebActivity.gotoWebActivity(this, ApiUrls.memberCenterUrl + "?type=1&from=2", 1)
    }

    override fun openSearchPage(id: Int, hotWord: String) = HotWordCallback(id, hotWord)

    /**
     * A chat room of the interaction lists: a room off air with a replay (its audio) opens that
     * replay, any other asks the room's state (live, waiting, history), which decides what opens.
     */
    override fun playClick(playState: Int, info: String, id: Int, audioId: String) {
        // With id 1 or an empty audioId, the room's status is fetched. For example, id 0 with a
        // non-empty audioId opens that replay at once.
        if (id != 1 && audioId.isNotEmpty()) openHistoryChatRoom(this, audioId, "", 0, 1)
        else liveRoomUtils.fetchChatRoomStatus(playState, info)
    }

    /** The headline block: the logo (1) and the block (2) open its list page, a headline (3) its own page. */
    override fun clickBeiGuangView(type: Int, name: String, bean: BeiGuangHeadlineBean?) {
        // Type 3 takes the headline's url, which is null when there is no bean. Every other type
        // uses name as the url. A null or empty url does nothing.
        val url = if (type == 3) bean?.url else name
        if (!url.isNullOrEmpty()) WebActivity.gotoWebActivity(this, url)
    }

    // ---- statistics ----------------------------------------------------------------------------------

    override fun callbackEventStatics(actionEvent: ActionEventEnum, eventType: EventTypeEnum, modulePosition: Int,
            itemPosition: Int, dataMaps: HashMap<String, Any>?, channelID: String, channelName: String, info: Any?,
            style: Int) {
        // Only channels 3, 4 and 5 keep their id as the page. Any other channel becomes "", which
        // byPage sends to SY006. For example, channel "7" becomes "" and runs sy006.
        val page = if (channelID == PAGE_SY003 || channelID == PAGE_SY004 || channelID == PAGE_SY005) channelID else ""
        recordEventStatics(page, actionEvent, eventType, itemPosition, dataMaps ?: hashMapOf(), channelID)
    }

    /**
     * Runs the statistics of one module event for the page it happened on ("" for the other
     * channels, which report SY006 with the channel id).
     */
    private fun recordEventStatics(page: String, actionEvent: ActionEventEnum, eventType: EventTypeEnum, position: Int,
            params: HashMap<String, Any>, channelId: String) {
        val p = position
        val id = channelId
        // Exposures and all other actions use separate tables, and an event type missing from its
        // table is dropped.
        if (actionEvent == ActionEventEnum.ACTION_EVENT_EXPOSURE) {
            when (eventType) {
                // Each branch builds five () -> Unit values, in the order SY003, SY004, SY005,
                // GB100, SY006. All five are constructed, but byPage runs only the one for the
                // page.
                EventTypeEnum.SY_banner_item_exposure -> byPage(page, HomeActivityCallbackEventStatics1(p, params),
                        HomeActivityCallbackEventStatics2(p, params), HomeActivityCallbackEventStatics3,
                        HomeActivityCallbackEventStatics4(), HomeActivityCallbackEventStatics5(p, id, params))
                EventTypeEnum.SY_quick_fixed_data_item_exposure -> byPage(page, HomeActivityCallbackEventStatics6(p, this, params),
                        HomeActivityCallbackEventStatics7(p, this, params), HomeActivityCallbackEventStatics8(p, this, params),
                        HomeActivityCallbackEventStatics9(p, this, params), HomeActivityCallbackEventStatics10(p, id, this, params))
                EventTypeEnum.SY_quick_dynamic_data_item_exposure -> byPage(page, HomeActivityCallbackEventStatics11(p, this, params),
                        HomeActivityCallbackEventStatics12(p, this, params), HomeActivityCallbackEventStatics13(p, this, params),
                        HomeActivityCallbackEventStatics14(p, this, params), HomeActivityCallbackEventStatics15(p, id, this, params))
                EventTypeEnum.SY_DIY_item_exposure -> byPage(page, HomeActivityCallbackEventStatics16(p, id),
                        HomeActivityCallbackEventStatics17(p, id), HomeActivityCallbackEventStatics18(p, id),
                        HomeActivityCallbackEventStatics19(p), HomeActivityCallbackEventStatics20(p, id))
                EventTypeEnum.SY_guess_exposure -> byPage(page, HomeActivityCallbackEventStatics21, HomeActivityCallbackEventStatics22,
                        HomeActivityCallbackEventStatics23, HomeActivityCallbackEventStatics24, HomeActivityCallbackEventStatics25(id))
                else -> {
                }
            }
        } else {
            when (eventType) {
                EventTypeEnum.SY_banner_item_click -> byPage(page, HomeActivityCallbackEventStatics26(p, params),
                        HomeActivityCallbackEventStatics27(p, params), HomeActivityCallbackEventStatics28,
                        HomeActivityCallbackEventStatics29, HomeActivityCallbackEventStatics30(p, id, params))
                EventTypeEnum.SY_quick_click -> byPage(page, HomeActivityCallbackEventStatics31(p, params),
                        HomeActivityCallbackEventStatics32(p, params), HomeActivityCallbackEventStatics33(p, params),
                        HomeActivityCallbackEventStatics34(p, params), HomeActivityCallbackEventStatics35(p, id, params))
                EventTypeEnum.SY_DIY_click -> byPage(page, HomeActivityCallbackEventStatics36(p, id),
                        HomeActivityCallbackEventStatics37(p, id), HomeActivityCallbackEventStatics38(p, id),
                        HomeActivityCallbackEventStatics39(p), HomeActivityCallbackEventStatics40(p, id))
                EventTypeEnum.SY_guess_click -> byPage(page, HomeActivityCallbackEventStatics41(), HomeActivityCallbackEventStatics42(),
                        HomeActivityCallbackEventStatics43(), HomeActivityCallbackEventStatics44(), HomeActivityCallbackEventStatics45(id))
                EventTypeEnum.SY_switch_click -> byPage(page, HomeActivityCallbackEventStatics46(), HomeActivityCallbackEventStatics47(),
                        HomeActivityCallbackEventStatics48(), HomeActivityCallbackEventStatics49(), HomeActivityCallbackEventStatics50(id))
                else -> {
                }
            }
        }
    }

    /**
     * "3", "4", "5" and "GB100" each pick their own function. Anything else, "" included, runs
     * sy006.
     */
    private fun byPage(page: String, sy003: () -> Unit, sy004: () -> Unit, sy005: () -> Unit, gb100: () -> Unit,
            sy006: () -> Unit) {
        when (page) {
            PAGE_SY003 -> sy003()
            PAGE_SY004 -> sy004()
            PAGE_SY005 -> sy005()
            PAGE_GB100 -> gb100()
            else -> sy006()
        }
    }

    /** Quick-entry exposures of the home channels. */
    fun quickSensorsFun(params: HashMap<String, Any>) {
        // The event name is fixed, and params is passed on as given.
        AnalyticsTracker.track("HomePageEntranceShow", params)
    }

    /** Quick-entry exposures of the broadcast tab. */
    fun broadcastSensorsFun(params: HashMap<String, Any>) {
        // Same as quickSensorsFun but under the broadcast tab's event name.
        AnalyticsTracker.track("BroadcastEntranceShow", params)
    }

    // ---- anchor recommendations --------------------------------------------------------------------

    override fun getRecommendData(infoBeanList: List<HostRecommendInfo>) {
        // A second list that arrives while the layer shows is ignored.
        if (hostRecommendLayer != null) return
        val layer = View.inflate(this, R.layout.layer_host_recommend_start, null)
        // The adapter's callback handles taps on single anchors.
        val adapter = HostRecommendGridAdapter(this, R.layout.item_host_recommend_start, HostRecommendCallback(this))
        adapter.setData(infoBeanList)
        layer.findViewById<GridView>(R.id.gv_host_recommend_start).adapter = adapter
        layer.findViewById<View>(R.id.tv_host_recommend_follow_all_start).setOnClickListener {
            // The follow-all view sends the ids of the anchors not yet followed, joined with
            // commas, and then closes the layer. For example, a (is_follow 0), b (1) and c (0)
            // give "a,c".
            unreadNoticeViewModel.ignoreUsers(infoBeanList.filter { it.is_follow == 0 }.joinToString(",") { it.user_id })
            closeHostRecommendLayer()
        }
        layer.findViewById<View>(R.id.tv_host_recommend_close_start).setOnClickListener { closeHostRecommendLayer() }
        hostRecommendAdapter = adapter
        hostRecommendLayer = layer
        (window.decorView as FrameLayout).addView(layer)
    }

    /**
     * A tapped anchor is followed, or unfollowed when already followed.
     */
    fun setFollowState(info: HostRecommendInfo) {
        // The bean is changed before the request. 0 becomes 1 and any other value becomes 0; then
        // 1 is sent to follow and 2 to unfollow. The grid redraws from the changed bean.
        info.is_follow = if (info.is_follow == 0) 1 else 0
        unreadNoticeViewModel.followUser(info.user_id, if (info.is_follow == 1) 1 else 2)
        hostRecommendAdapter?.notifyDataSetChanged()
    }

    private fun closeHostRecommendLayer() {
        (window.decorView as FrameLayout).removeView(hostRecommendLayer)
        // Clearing both fields lets back presses act normally again and lets getRecommendData show
        // a new layer.
        hostRecommendLayer = null
        hostRecommendAdapter = null
        // Tells the server the layer was seen.
        unreadNoticeViewModel.loadNotices()
    }
}
