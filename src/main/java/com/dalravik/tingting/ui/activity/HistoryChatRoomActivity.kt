/*
 * Runs a screen that replays a finished chat room: it loads room details through a presenter,
 * shows the programme header and a scrollable message list, and opens slide-in fragment panels for
 * likes, selected messages and topics. handleCreate wires views, reads intent extras into the
 * presenter and starts either auto-playback or a direct info request. The presenter calls back
 * into public methods such as showAudioData, setHistoryLoadingView, setHistoryNoData and the
 * buffering animations. Two flags gate paging at each end of the list, and showFrameFlag records
 * which panel is open, so touch handling and panel closing depend on it.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Build
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.event.ImageEntry
import com.dalravik.tingting.event.PauseEvent
import com.dalravik.tingting.chatroom.utils.HistoryChatRoomPresenter
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.setThrottledClickListener
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomBaseFunctionFragment
import com.dalravik.tingting.ui.fragment.ChatRoomMoreFragment
import com.dalravik.tingting.ui.fragment.ChatRoomSelectMessageFragment
import com.dalravik.tingting.ui.fragment.HistoryChatRoomTopicOfTheProgrammeFragment
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.HistoryChatRoomViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ThrottleUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.player.audio.CommonAudioRequest
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat

/**
 * 历史直播间
 * */
class HistoryChatRoomActivity : BaseOtherActivity() {
    companion object {
        /**
         * These tags serve both as fragment transaction tags and as the values stored in
         * showFrameFlag, so each panel's open and close paths match on them.
         */
        const val FRAGMENT_HISTORY_LIKE_MESSAGE_TAG = "fragment:history_chat_room_like_message"
        const val FRAGMENT_HISTORY_SELECT_MESSAGE_TAG = "fragment:history_chat_room_select_message"
        const val FRAGMENT_HISTORY_TOPIC_OF_THE_PROGRAMME_TAG = "fragment:history_chat_room_topic_of_the_programme"
    }

    private val mTag by lazy { Logger.makeLogTag(HistoryChatRoomActivity::class.java) }

    private lateinit var ttBackImg: ImageView
    private lateinit var ttBackImgDef1: TextView
    private lateinit var historyChatRoomPlayerPlayPause: ImageView
    private lateinit var historyChatRoomPlayerImgLoading: ImageView
    private lateinit var historyChatRoomMenuLike: ImageView
    private lateinit var historyChatRoomMenuChoiceness: ImageView
    private lateinit var historyChatRoomMenuShare: ImageView
    private lateinit var historyChatRoomClose: ImageView
    private lateinit var historyChatRoomAudioLayout: LinearLayout
    private lateinit var historyChatRoomListview: PullToRefreshListView
    private lateinit var historyChatRoomTitle: TextView
    private lateinit var historyChatRoomAudioName: TextView
    private lateinit var historyChatRoomAudioLikenum: TextView
    private lateinit var historyChatRoomProgramIcon: SimpleDraweeView
    private lateinit var historyChatRoomToast: TextView

    private lateinit var headerLVLayout: LinearLayout
    private lateinit var foterLVLayout: LinearLayout

    /**
     * Bottom edge, in window coordinates, of the audio header; a swipe must start above it to
     * count as a close gesture. It stays 0 until getTitleRadioPos measures it.
     */
    private var topPosPlayer: Int = 0
    /**
     * Y of the last qualifying ACTION_DOWN; 0 means no close swipe is in progress.
     */
    private var currentDownY: Int = 0

    private lateinit var chatListAdapter: PlayerRoomAdapter
    private lateinit var chatRoomUtils: HistoryChatRoomPresenter
    private lateinit var roomAnimUtils: RoomAnimUtils
    private lateinit var viewModel: HistoryChatRoomViewModel

    private var mShareUtil: ShareUtils? = null

    private lateinit var introomNotnetLayout: LinearLayout

    /**
     * Fragment 容器
     * */
    private lateinit var flHistoryFragmentContentLayout: FrameLayout
    private lateinit var viewHistoryFragmentBgMasking: View
    /**
     * The panel fragment currently shown, kept so the close animation can remove it; null when no
     * panel is open.
     */
    private var chatRoomBaseFunctionFragment: ChatRoomBaseFunctionFragment? = null
    /**
     * Empty when no panel is open; dispatchTouchEvent skips swipe-to-close while this holds a tag.
     */
    private var showFrameFlag: String = ""

    /** 用来区分是自动播放还是手动点击播放 0:手动 1:自动 **/
    private var autoPlay: Int = 0

    /**
     * Whether older history can still be requested from the top edge; set true by
     * setHistoryLoadingView(0) and false when the presenter reports no more data. It is false
     * until that first report, so reaching an edge early only shows the no-more toast.
     */
    private var isDwonRequestData = false
    /**
     * Same as isDwonRequestData, for loading newer history at the bottom edge.
     */
    private var isUpRequestData = false

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_history_chat_room, null)
    }

    private fun initRootView() {
        historyChatRoomPlayerPlayPause = findViewById(R.id.history_chat_room_player_play_pause)
        historyChatRoomMenuLike = findViewById(R.id.history_chat_room_menu_like)
        historyChatRoomMenuChoiceness = findViewById(R.id.history_chat_room_menu_choiceness)
        historyChatRoomMenuShare = findViewById(R.id.history_chat_room_menu_share)
        introomNotnetLayout = findViewById(R.id.intRoom_notnet_layout)
        flHistoryFragmentContentLayout = findViewById(R.id.fl_history_fragment_content_layout)
        viewHistoryFragmentBgMasking = findViewById(R.id.view_history_fragment_bg_masking)
        ttBackImg = findViewById(R.id.tt_back_img)
        ttBackImgDef1 = findViewById(R.id.tt_back_img_def1)
        historyChatRoomAudioLayout = findViewById(R.id.history_chat_room_audio_layout)
        historyChatRoomListview = findViewById(R.id.history_chat_room_listview)
        historyChatRoomTitle = findViewById(R.id.history_chat_room_title)
        historyChatRoomAudioName = findViewById(R.id.history_chat_room_audio_name)
        historyChatRoomAudioLikenum = findViewById(R.id.history_chat_room_audio_likeNum)
        historyChatRoomProgramIcon = findViewById(R.id.history_chat_room_program_icon)
        historyChatRoomToast = findViewById(R.id.history_chat_room_toast)
        historyChatRoomPlayerImgLoading = findViewById(R.id.history_chat_room_player_img_loading)
        historyChatRoomClose = findViewById(R.id.history_chat_room_close)
    }

    /**
     * Order matters here: the presenter must exist before getIntentDataBase writes its fields, and
     * initRootView must run before any listener or list setup touches the views.
     */
    override fun handleCreate() {
        mShareUtil = ShareUtils(this)
        isStatusBarLightMode = false
        isTransparent = true
        isDwonRequestData = false
        isUpRequestData = false
        EventBus.getDefault().register(this)
        viewModel = obtainViewModel(HistoryChatRoomViewModel::class.java)
        // Registering the view model as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        lifecycle.addObserver(viewModel)
        chatRoomUtils = HistoryChatRoomPresenter(this, viewModel)
        // Audio is muted for the presenter while this screen lives; onDestroy sets it back.
        chatRoomUtils.setAudioMuted(true)

        mTitleLayout.visibility = View.GONE

        getIntentDataBase()
        roomAnimUtils = RoomAnimUtils(this)
        initRootView()

        historyChatRoomPlayerPlayPause.setOnClickListener(this)

        initList()
        getData()

        setBackGHeight(true)

        setThrottledClickListener(historyChatRoomMenuLike) { likeFun() }
        setThrottledClickListener(historyChatRoomMenuChoiceness) { choicenessFun() }
        setThrottledClickListener(historyChatRoomMenuShare) { shareFun() }
        setThrottledClickListener(historyChatRoomClose) { backFun() }
        setThrottledClickListener(introomNotnetLayout) { notNetFun() }

        getTitleRadioPos()
    }

    /**
     * Without a network the no-network layout is shown instead; tapping it calls notNetFun, which
     * re-enters here to retry.
     */
    private fun getData() {
        if (isNetConnected()) {
            introomNotnetLayout.visibility = View.GONE
            showProgressDlg()
            playFun()
        } else {
            showNotNetView()
        }
    }

    private fun getIntentDataBase() {
        // Only the value 1 starts playback before loading; any other value, including the default
        // 0, requests room info directly.
        autoPlay = intent.getIntExtra("Key:History_Chat_Room_Auto_Play", 0)
        chatRoomUtils.chatRoomId = intent.getStringExtra("Key:History_Chat_Room_AUIODID") ?: ""
        chatRoomUtils.historyType = intent.getStringExtra("Key:History_Chat_Room_AUDIOURL") ?: ""
        chatRoomUtils.playPosition = intent.getLongExtra("Key:History_Chat_Room_AUDIOTIME", 0)
    }

    /**
     * Measurement is delayed 500 ms so the header has been laid out; before that topPosPlayer is 0
     * and no touch can start a close swipe.
     */
    private fun getTitleRadioPos() {
        basicHandler.postDelayed({
            val i = IntArray(2)
            historyChatRoomAudioLayout.getLocationInWindow(i)
            topPosPlayer = i[1] + historyChatRoomAudioLayout.getHeight()
        }, 500)
    }

    private fun initList() {
        // Header and footer are separate instances inflated from the same layout, used as loading
        // indicators at each end of the list.
        headerLVLayout = LayoutInflater.from(this).inflate(R.layout.header_player_room_lv_layout, null) as LinearLayout
        foterLVLayout = LayoutInflater.from(this).inflate(R.layout.header_player_room_lv_layout, null) as LinearLayout

        chatListAdapter = PlayerRoomAdapter(this)
        chatRoomUtils.setChatAdapter(chatListAdapter)
        historyChatRoomListview.setAdapter(chatListAdapter)

        // Pull gestures are turned off; paging is driven only by the first- and last-item-visible
        // listeners below.
        historyChatRoomListview.setMode(PullToRefreshBase.Mode.DISABLED)

        historyChatRoomListview.setOnFristItemVisibleListener {
            // Records which edge triggered the load: 0 for the top, 1 for the bottom.
            chatRoomUtils.selectedIndex = 0
            val listView = historyChatRoomListview.getRefreshableView() as ListView
            // A loading header is added only when exactly one header is present, so repeated edge
            // callbacks while a load is pending do not add it twice or start a second
            // loadHistory(1).
            if (listView.headerViewsCount == 1 && isDwonRequestData) {
                listView.addHeaderView(headerLVLayout, null, false)
                chatRoomUtils.loadHistory(1)
            }
            if (!isDwonRequestData) {
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.history_chat_room_no_more))
            }
        }
        historyChatRoomListview.setOnLastItemVisibleListener {
            chatRoomUtils.selectedIndex = 1
            val listView = historyChatRoomListview.getRefreshableView() as ListView
            // Mirrors the top edge: one footer means no load is pending; after adding the loading
            // footer the list scrolls to its last row so the footer is visible.
            if (listView.footerViewsCount == 1 && isUpRequestData) {
                listView.addFooterView(foterLVLayout, null, false)
                listView.setSelection(listView.count - 1)
                chatRoomUtils.loadHistory(2)
            }
            if (!isUpRequestData) {
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.history_chat_room_no_more))
            }
        }
    }

    override fun onCustomClick(v: View?) {
        if (v?.id == R.id.history_chat_room_player_play_pause) {
            chatRoomUtils.refreshData()
        }
    }

    override fun onDestroy() {
        chatRoomUtils.setAudioMuted(false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Implements swipe-down-to-close. For example, with topPosPlayer 300 and a 120 px header, a
     * down at y=100 and an up at y=250 moves 150 px, which exceeds 120 + 16 = 136, so the screen
     * closes. The gesture is ignored while a panel is open.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (null == ev) return super.dispatchTouchEvent(ev)
        if (!TextUtils.isEmpty(showFrameFlag)) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            // A down at or below the header bottom stores 0, which cancels the gesture.
            MotionEvent.ACTION_DOWN -> currentDownY = if (ev.y < topPosPlayer) ev.y.toInt() else 0
            MotionEvent.ACTION_UP -> {
                if (currentDownY > 0) {
                    val currentMoveY = ev.y.toInt() - currentDownY
                    if (currentMoveY > historyChatRoomAudioLayout.getHeight() + 16) {
                        backFun()
                    }
                }
                currentDownY = 0
            }
            MotionEvent.ACTION_CANCEL -> currentDownY = 0
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Forwarding the result to UMShareAPI lets the share SDK finish its callbacks after returning
     * from a share target.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 显示当前信息
     * */
    fun showAudioData() {
        // Nothing is shown until the presenter has loaded history info; then title, programme data
        // and room role are applied in that order.
        val bean = chatRoomUtils.historyInfo
        bean?.let {
            setTitleData()
            setAudioData()
            chatRoomUtils.applyRoomRole()
        }
    }

    /**
     * 正在播放的播放按钮切换事件状态
     * @param flag 1 为播放  其他 为暂停
     * */
    fun setPlayOrPause(flag: Int) {
        if (flag == 1) {
            historyChatRoomPlayerPlayPause.setImageResource(R.mipmap.ic_mini_player_radio_play)
        } else {
            historyChatRoomPlayerPlayPause.setImageResource(R.mipmap.ic_mini_player_radio_stop)
        }
    }

    /**
     * 针对滚动的加载中布局进行处理
     * @param requestHistoryFlag 0 上拉刷新 1 向上加载历史数据 2 向下加载新的历史数据
     * */
    fun setHistoryLoadingView(requestHistoryFlag: Int) {
        // 0 marks the first load, enabling paging in both directions; 1 and 2 remove the matching
        // top or bottom loading view once that page has arrived.
        when (requestHistoryFlag) {
            0 -> {
                isDwonRequestData = true
                isUpRequestData = true
            }
            1 -> {
                removeHeaderView()
            }
            2 -> {
                removeFooterView()
            }
        }
    }

    /**
     * 针对滚动的无数据布局进行处理
     * @param requestHistoryFlag 0 上拉刷新 1 向上加载历史数据 2 向下加载新的历史数据
     * @param noMore 是否没有更多
     * */
    fun setHistoryNoData(requestHistoryFlag: Int, noMore: Boolean) {
        // For 0 with noMore both directions stop; for 1 or 2 only that direction stops and a toast
        // is shown. The loading header or footer is removed for 1 and 2 whether or not more data
        // exists.
        when (requestHistoryFlag) {
            0 -> {
                if (noMore) {
                    isDwonRequestData = false
                    isUpRequestData = false
                }
            }
            1 -> {
                if (noMore) {
                    isDwonRequestData = false
                    ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.history_chat_room_no_more))
                }
                removeHeaderView()
            }
            2 -> {
                if (noMore) {
                    isUpRequestData = false
                    ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.history_chat_room_no_more))
                }
                removeFooterView()
            }
        }
    }

    /**
     * 调整列表内容
     * @param pos 需要滚动到固定的位置
     * */
    fun setSelectionFun(pos: Int) {
        // Positions 0 and 1 are ignored, so the list is left where it is.
        if (pos > 1) {
            (historyChatRoomListview.getRefreshableView() as ListView).setSelection(pos)
        }
    }

    private fun removeHeaderView() {
        val listView = historyChatRoomListview.getRefreshableView() as ListView
        // More than one header means the loading header was added in initList's top-edge listener;
        // removing only then keeps the other header in place.
        if (listView.headerViewsCount > 1) {
            listView.removeHeaderView(headerLVLayout)
        }
    }

    private fun removeFooterView() {
        val listView = historyChatRoomListview.getRefreshableView() as ListView
        // Same rule as removeHeaderView, for the loading footer.
        if (listView.footerViewsCount > 1) {
            listView.removeFooterView(foterLVLayout)
        }
    }

    private fun setBackGHeight(isShow: Boolean) {
        if (isShow) {
            ttBackImg.visibility = View.VISIBLE
            ttBackImg.setBackgroundResource(R.drawable.bg_radio_player_act)

            ttBackImgDef1.visibility = View.VISIBLE
            ttBackImgDef1.setBackgroundResource(R.color.color_f7f7f7)
        } else {
            ViewUtils.setVisibility(ttBackImg, View.GONE)
            ViewUtils.setVisibility(ttBackImgDef1, View.GONE)
        }
    }

    /**
     * An empty programme name clears the label, the heat count goes through getHeatData, and an
     * empty cover URL falls back to a bundled icon.
     */
    private fun setAudioData() {
        if (TextUtils.isEmpty(chatRoomUtils.historyInfo?.program_name)) {
            historyChatRoomAudioName.text = ""
        } else {
            historyChatRoomAudioName.text = chatRoomUtils.historyInfo?.program_name
        }
        chatRoomUtils.historyInfo?.let {
            historyChatRoomAudioLikenum.text = getHeatData(it.hot)
        }
        if (TextUtils.isEmpty(chatRoomUtils.historyInfo?.program_cover)) {
            historyChatRoomProgramIcon.setImageResource(R.mipmap.interaction_radio_icon)
        } else {
            historyChatRoomProgramIcon.setImageURI(chatRoomUtils.historyInfo?.program_cover)
        }
    }

    private fun setTitleData() {
        if (TextUtils.isEmpty(chatRoomUtils.historyInfo?.audio_title)) {
            historyChatRoomTitle.text = ""
        } else {
            historyChatRoomTitle.text = chatRoomUtils.historyInfo?.audio_title
        }
        // Marking the title selected is what lets a marquee-ellipsized TextView scroll, if the
        // layout uses one.
        historyChatRoomTitle.setSelected(true)
    }

    /**
     * In auto-play mode playback of the room's audio is requested first and room info is requested
     * only on success; an error shows the no-network layout instead.
     */
    private fun playFun() {
        if (autoPlay == 1) {
            CommonAudioRequest.playAlbumOrProgramsWithListener(chatRoomUtils.chatRoomId, listener = object : CommonAudioRequest.AudioRequestListener {
                override fun onError(ce: ApiException2) {
                    showNotNetView()
                    dismissDlg()
                }

                override fun onSuccess() {
                    dismissDlg()
                    chatRoomUtils.requestChatRoomInfo()
                }

                override fun onBeforeRequest() {}
            })
        } else {
            chatRoomUtils.requestChatRoomInfo()
        }
    }

    fun showNotNetView() {
        introomNotnetLayout.visibility = View.VISIBLE
    }

    //################################### 获取到Fragment所选的事件数据 Start ################################
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(imageClick: ImageEntry) {
        // Events missing a name or URL are dropped before any view is touched.
        if (TextUtils.isEmpty(imageClick.name) || TextUtils.isEmpty(imageClick.url)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name is set only on API 21 and above, where shared element
            // transitions exist, so the photo viewer can animate from this image.
            imageClick.imageView.transitionName = imageClick.name
        }
        // The viewer receives a single image and starts at index 0.
        gotoPhotoView(this, mutableListOf(imageClick.imageView), mutableListOf(ReplyImageContent(imageClick.name, imageClick.url, 0)), 0)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicEvent: AudioItem) {
        Logger.error("historyRoomLog", "TopicClickEvent")
        // The event's title is passed on as the topic ID, and the panel opens without the extra
        // delay.
        openTopicOfTheProgrammeFragment(topicEvent.title, false)
    }
    //################################### 获取到Fragment所选的事件数据 End ##################################

    //################################### 停止播放、Fragment  Start ###################################
    @Subscribe
    fun onEventMainThread(event: PauseEvent) {
        when (event.what) {
            // Only this event code is handled; others are ignored. It shows a failure toast that
            // toastViewGone hides later.
            16390 -> {
                historyChatRoomToast.visibility = View.VISIBLE
                historyChatRoomToast.text = getString(R.string.pull_get_fail)
                roomAnimUtils.showToast(historyChatRoomToast)
                toastViewGone()
            }
        }
    }

    /**
     * 关闭 Fragment 页面
     * */
    private fun closeFrameLPage(fragment: Fragment) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.remove(fragment)
        beginTransaction.commit()
    }

    /**
     * 关闭 Fragment 页面
     * */
    private fun closeFramePage() {
        // Each known tag starts the animated close for that panel; the flag is cleared at once,
        // before the animation ends.
        when (showFrameFlag) {
            FRAGMENT_HISTORY_LIKE_MESSAGE_TAG -> closeFragmentLayoutAnimation(FRAGMENT_HISTORY_LIKE_MESSAGE_TAG)
            FRAGMENT_HISTORY_SELECT_MESSAGE_TAG -> closeFragmentLayoutAnimation(FRAGMENT_HISTORY_SELECT_MESSAGE_TAG)
            FRAGMENT_HISTORY_TOPIC_OF_THE_PROGRAMME_TAG -> closeFragmentLayoutAnimation(FRAGMENT_HISTORY_TOPIC_OF_THE_PROGRAMME_TAG)
        }
        showFrameFlag = ""
    }
    //################################### 停止播放、Fragment  End #####################################

    private fun toastViewGone() {
        basicHandler.postDelayed(Runnable {
            // The hide runs 1780 ms after the toast is shown, and only if it is still visible
            // then.
            if (historyChatRoomToast.visibility == View.VISIBLE) {
                roomAnimUtils.hideToast(historyChatRoomToast)
            }
        }, 1780)
    }

    fun beginBufferingAnim() {
        // An attached animation means buffering is already showing, so a second call does not
        // restart the spinner.
        if (historyChatRoomPlayerImgLoading.animation != null) {
            return
        }
        ViewUtils.setVisibility(historyChatRoomPlayerImgLoading, View.VISIBLE)
        historyChatRoomPlayerPlayPause.setImageResource(R.drawable.ic_mini_player_radio_loading_pause)
        // One linear rotation per second; fillAfter keeps the last frame until endBufferingAnim
        // clears it.
        val loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate)
        loadingAnim.duration = 1000
        loadingAnim.fillAfter = true
        loadingAnim.interpolator = LinearInterpolator()
        historyChatRoomPlayerImgLoading.startAnimation(loadingAnim)
    }

    fun endBufferingAnim() {
        // Clearing the animation also lets the next beginBufferingAnim pass its guard.
        historyChatRoomPlayerImgLoading.clearAnimation()
        ViewUtils.setVisibility(historyChatRoomPlayerImgLoading, View.GONE)
    }

    private fun showFragmentPage(rootViewId: Int, showFrameFlag: String, fragment: () -> ChatRoomBaseFunctionFragment) {
        // The factory runs before the tag is checked, and it must return the fragment class
        // matching the tag, since each branch casts to that class.
        chatRoomBaseFunctionFragment = fragment.invoke()
        when (showFrameFlag) {
            FRAGMENT_HISTORY_LIKE_MESSAGE_TAG -> {
                openFragment(rootViewId, chatRoomBaseFunctionFragment as ChatRoomMoreFragment, showFrameFlag)
            }
            FRAGMENT_HISTORY_SELECT_MESSAGE_TAG -> {
                openFragment(rootViewId, chatRoomBaseFunctionFragment as ChatRoomSelectMessageFragment, showFrameFlag)
            }
            FRAGMENT_HISTORY_TOPIC_OF_THE_PROGRAMME_TAG -> {
                openFragment(rootViewId, chatRoomBaseFunctionFragment as HistoryChatRoomTopicOfTheProgrammeFragment, showFrameFlag)
            }
            else -> {
                // An unknown tag is logged and showFrameFlag is left unchanged, so no panel is
                // recorded as open.
                Logger.error(mTag, "$showFrameFlag:没有可现实的碎片页面")
                return
            }
        }
        this.showFrameFlag = showFrameFlag
    }

    private fun openFragment(rootViewId: Int, fragment: Fragment, flag: String) {
        // replace swaps out whatever fragment is already in the container, so only one panel
        // exists at a time.
        supportFragmentManager.beginTransaction().replace(rootViewId, fragment, flag).commit()
    }

    /**
     * 打开节目花絮 Fragment
     * */
    fun openSelectMessageFragment() {
        val bean = chatRoomUtils.historyInfo
        if (bean != null) {
            // The panel opens only once history info is loaded, because the fragment needs its
            // programme, p and chatroom IDs.
            roomAnimUtils.animatePanel(flHistoryFragmentContentLayout, true)
            showFragmentPage(R.id.fl_history_fragment_content_layout, FRAGMENT_HISTORY_SELECT_MESSAGE_TAG, {
                ChatRoomSelectMessageFragment.newInstance(bean.h_program_id, bean.h_p_id, bean.chatroom_id, "", 1)
            })
            roomAnimUtils.showMask(viewHistoryFragmentBgMasking)
        }
    }

    /**
     * 打开点赞排行 Fragment
     * */
    fun likeFun() {
        // ThrottleUtils limits repeated taps before the panel opens.
        if (ThrottleUtils.shouldAllow()) {
            Logger.error("historyRoomLog", "likeFun")
            val bean = chatRoomUtils.historyInfo
            if (bean != null) {
                roomAnimUtils.animatePanel(flHistoryFragmentContentLayout, true)
                showFragmentPage(R.id.fl_history_fragment_content_layout, FRAGMENT_HISTORY_LIKE_MESSAGE_TAG, {
                    ChatRoomMoreFragment.newInstance(bean.h_program_id, bean.h_p_id, bean.chatroom_id, "", 2)
                })
                roomAnimUtils.showMask(viewHistoryFragmentBgMasking)
            }
        }
    }

    /**
     * 打开话题广场详情 Fragment
     * */
    fun openTopicOfTheProgrammeFragment(topicId: String, isDelayOpen: Boolean = false) {
        // Even with zero delay the work is posted, so it runs after the current message; 150 ms is
        // used after another panel closes.
        basicHandler.postDelayed({
            roomAnimUtils.animatePanel(flHistoryFragmentContentLayout, true)
            showFragmentPage(R.id.fl_history_fragment_content_layout, FRAGMENT_HISTORY_TOPIC_OF_THE_PROGRAMME_TAG, {
                HistoryChatRoomTopicOfTheProgrammeFragment.newInstance(topicId)
            })
            roomAnimUtils.showMask(viewHistoryFragmentBgMasking)
        }, if (isDelayOpen) 150 else 0)
    }

    /**
     * 带动画关闭 Fragment 页面
     * */
    fun closeFragmentLayoutAnimation(tag: String) {
        // The fragment is removed only when the slide-out animation ends, so its content stays
        // visible while the panel moves.
        roomAnimUtils.hideMask(viewHistoryFragmentBgMasking)
        roomAnimUtils.animatePanel(flHistoryFragmentContentLayout, false, object : RoomAnimUtils.AnimationEndListener {
            override fun onAnimationEnd() {
                chatRoomBaseFunctionFragment?.let {
                    when (tag) {
                        FRAGMENT_HISTORY_LIKE_MESSAGE_TAG -> closeFrameLPage(it as ChatRoomMoreFragment)
                        FRAGMENT_HISTORY_SELECT_MESSAGE_TAG -> {
                            val fragment = it as ChatRoomSelectMessageFragment
                            // The topic ID is read before removal; a non-empty ID chains straight
                            // into the topic panel.
                            val topicId = fragment.getOpenTopicId()
                            closeFrameLPage(it)
                            if (topicId.isNotEmpty()) {
                                // The delayed open runs after the lines below clear the fragment
                                // and flag, so the new topic panel's state is not wiped.
                                openTopicOfTheProgrammeFragment(topicId, true)
                            }
                        }
                        FRAGMENT_HISTORY_TOPIC_OF_THE_PROGRAMME_TAG -> closeFrameLPage(it as HistoryChatRoomTopicOfTheProgrammeFragment)
                        else -> {
                            Logger.error(mTag, "$tag:未知碎片类型")
                            // For an unknown tag the early return skips the reset below, so the
                            // fragment reference and flag stay set.
                            return
                        }
                    }
                }
                chatRoomBaseFunctionFragment = null
                showFrameFlag = ""
            }
        })
    }

    private fun backFun() {
        // Any open share dialog is dismissed before finishing; the exit animation is set right
        // after finish.
        mShareUtil?.dismissDialog()
        finish()
        overridePendingTransition(0, R.anim.act_bottom_outb)
    }

    fun notNetFun() {
        getData()
    }

    /**
     * Grouping is applied in threes using the default locale's separator, e.g. 1234567 becomes
     * 1,234,567 where that separator is a comma; zero and negative values give "0".
     */
    fun getHeatData(heatVal: Int) : String {
        if (heatVal > 0) {
            val df = DecimalFormat("###,###,###")
            return df.format(heatVal)
        }else{
            return "0"
        }
    }

    /**
     * 打开精选 Fragment
     * */
    fun choicenessFun() {
        if (ThrottleUtils.shouldAllow()) {
            Logger.error("historyRoomLog", "choicenessFun")
            openSelectMessageFragment()
        }
    }

    fun shareFun() {
        if (ThrottleUtils.shouldAllow()) {
            // Sharing needs both the share helper and a loaded h_p_id; otherwise the tap does
            // nothing.
            mShareUtil?.let { shareUtil ->
                chatRoomUtils.historyInfo?.h_p_id?.let {
                    shareUtil.shareUser(ShareTypeEnum.BROADCAST_HISTORY_CHAT, it, true)
                }
            }
        }
    }

    /**
     * Returns the open panel's tag, or an empty string when no panel is shown.
     */
    fun getShowFragmentFlag(): String {
        return showFrameFlag
    }

}
