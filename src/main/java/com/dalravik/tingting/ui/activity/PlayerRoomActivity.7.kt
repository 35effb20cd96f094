package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadVideoInfo
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.bean.SceneChangeTops
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import kotlin.math.abs

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.Callback {
    internal lateinit var liveViewModel: LiveViewModel
    lateinit var headerLVLayout: LinearLayout
    lateinit var chatListView: PullToRefreshListView
    lateinit var programId: String
    var pId: String = ""
    private lateinit var chatListAdapter: PlayerRoomAdapter
    /**
     * Holds 0f until a drag start is recorded while the popup is shown.
     */
    private var downY = 0f
    private var isTobtn = false
    private lateinit var chatUtils: PlayerChatUtils
    private var deletePos = 0

    private var curSilentUserId: String = ""

    /**
     * Maps a user id to the result of a successful follow request. An entry is added only once per
     * user.
     */
    private var silentMap = HashMap<String, Boolean>()


    private var liveInfo: PlayerRoomLiveBean? = null

    private var broadVideoInfo: BroadVideoInfo? = null

    private var roomType: Int = 0

    private var offlineType: Int = 0

    /**
     * Stays at -1 until an ended room with no time left supplies tips_type.
     */
    private var tipsType: Int = -1

    private var newDataNum = 0

    private var audioV_rul: String = ""

    private var mPopupWindow: PopupWindow? =null

    private var fragment: OfflineChatRoomFragment? = null

    private var videoFragment: ChatRoomVideoFragment? = null

    private var progName: String = ""

    private var chatRoomConnStatus = false

    private var chatCloseTips: ChatCloseTipsInfo? = null

    private var isConnectScu = false

    private var initGetCloseTips = false

    private var mEnterType: Int = 0
    private var isListTouch = false
    private var wetherToGetHistoryMessage = false

    /**
     * Read once, on first access. The list's tag at that moment decides for the whole activity
     * whether history is loaded, and later tag changes are ignored.
     */
    val notListGetData: Boolean by lazy { chatListView.getTag() != null }

    private fun initView() {

        val inflater = LayoutInflater.from(this)
        headerLVLayout =
            inflater.inflate(R.layout.header_player_room_lv_layout, null) as LinearLayout

        chatListView = findViewById(R.id.room_chat_listview)
        chatListAdapter = PlayerRoomAdapter(this)
        chatListAdapter.viewClickCallback = this
        chatListView.adapter = chatListAdapter

        chatListView.mode = PullToRefreshBase.Mode.DISABLED
        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        chatListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

                // ListView positions include header views, so reaching adapter.count means the
                // last message is on screen. The unread counter is then cleared.
                if (chatListView.refreshableView.lastVisiblePosition >= chatListAdapter.count) {
                    newDataNum = 0
                    setNewMsg()
                }
                // When isTobtn is set, scrolling only closes the popup and skips processing
                // visible messages.
                if (isTobtn){
                    popwindowDismiss()
                }else {
                    // The boolean tells processVisibleMessages whether the popup is showing.
                    if (mPopupWindow != null){
                        liveViewModel.processVisibleMessages(deletePos,true,chatListView, chatListAdapter)
                    }else {
                        liveViewModel.processVisibleMessages(deletePos,false,chatListView, chatListAdapter)
                    }
                }

            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int){
                listViewSetTranMode()
            }
        })
        chatListView.setOnFristItemVisibleListener {

            // The pull-to-refresh list already holds one header, so a count of exactly 1 means
            // headerLVLayout is not yet added. Adding it raises the count to 2, so history is
            // requested only once per list.
            if (wetherToGetHistoryMessage&&chatListView.refreshableView.headerViewsCount == 1 && !notListGetData) {
                // Passing false for isSelectable keeps the loading header from being clicked or
                // selected.
                chatListView.refreshableView.addHeaderView(headerLVLayout, null, false)
                getMesgHistory()

                chatUtils.reportLoadingEvent(
                    "MessageLoading",
                    roomType,
                    programId,
                    progName
                )
            }
        }
        chatListView.refreshableView.setOnTouchListener { _, event ->
            when(event?.action){
                MotionEvent.ACTION_MOVE ->{
                    // ACTION_DOWN is not handled here, so the first move while the popup is shown
                    // records the start point. A downY of 0f means no start point yet.
                    if (mPopupWindow !=null&&downY == 0f) {
                        downY = event.y
                        Logger.error("moveDismiss","ACTION_DOWN")
                    }
                    // Any drag of more than 1 pixel from the start point closes the popup.
                    if (downY!=0f&&abs(downY-event.y)>1f){
                        popwindowDismiss()
                    }
                    isListTouch = true
                }
                MotionEvent.ACTION_UP ->{
                    isListTouch = false
                }
                MotionEvent.ACTION_CANCEL ->{
                    isListTouch = false
                }
            }
            // Returning false leaves the event to the ListView, so scrolling still works.
            false
        }
    }
    /**
     * Nothing is shown when liveInfo is null, and the transaction is then never committed.
     */
    private fun initFragment(isGetLive: Boolean = false, isSubscribe: Boolean = false){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        liveInfo?.let {
            fragment = OfflineChatRoomFragment.create(isGetLive, isSubscribe, it.live_status
                , it.h_live_id, it.cover, it.h_program_id, it.server_time, it.notice_st
                , it.notice_en, it.program_name, it.notice_title, it.url, it.backrecord_url, it.sub_type
                , it.audio_img,mEnterType)
            // This uses the same container as the video fragment, so the two replace each other.
            fragmentTransaction.replace(R.id.fl_player_room_fragment_layout, fragment!!, "fragment::offline_chat_room_tag")
            fragmentTransaction.commit()
        }
    }

    private fun initVideoFragment(){
        // The guard creates the video fragment at most once. Later calls do nothing while
        // videoFragment is non-null.
        if (videoFragment == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            videoFragment = ChatRoomVideoFragment()
            fragmentTransaction.replace(R.id.fl_player_room_fragment_layout,videoFragment!!, "fragment::chat_room_video_tag")
            fragmentTransaction.commit()
        }
    }

    private fun initViewModel() {
        lifecycle.addObserver(liveViewModel)
        liveViewModel.sceneChangeLiveData.observe(this){
            it?.let {
                Logger.error("progCountDwon","roomType=0 获取转场景接口返回: liveID:${it.turn1.h_live_id}  programID:${it.turn2.h_program_id}")
                setLiveInfo(it)
                setBroadRoomInfo(it)
            }
        }
        liveViewModel.broadVideoLiveData.observe(this){
            it ?: return@observe
            // The first entry whose h_p_id equals pId wins. If no entry matches, a match from an
            // earlier emission is kept and shown again.
            it.list?.let { list ->
                for (tapedpro in list) {
                    if (pId.equals(tapedpro.h_p_id)) {
                        broadVideoInfo = tapedpro
                        break
                    }
                }
                val videoInfo = broadVideoInfo ?: return@observe
                videoInfo.programName = progName
                audioV_rul = videoInfo.v_url
                setVideoView()
            }

        }
        liveViewModel.chatCloseTipsLiveData.observe(this) {
            chatCloseTips = it
            chatCloseTips?.let {tips ->
                if (roomType == 0) {
                    Logger.error("progCountDwon","roomType=0 获取是否结束接口结束 time2end:${tips.time2end.toLong()}")
                    if (tips.is_end() == 1) {
                        // time2end is in seconds. It is widened to Long before scaling to
                        // milliseconds, so 90 becomes 90000 with no Int overflow.
                        startSaveChat(tips.time2end.toLong() * 1000)
                    }
                } else {
                    Logger.error("progCountDwon","roomType=1 获取是否结束接口结束")
                    // On the first tips result (initGetCloseTips), an open room or an ended room
                    // with time left connects and loads data. An ended room with no time left
                    // loads only history and recommendations. Later results always schedule the
                    // save.
                    if (offlineType == 0) {
                        if (initGetCloseTips) {
                            if (tips.is_end() == 0) {
                                chatRoomConnStatus = true
                                loadData(true, 8)
                                getRoomData(4, false)
                            } else if (tips.is_end() == 1) {
                                // A time2end of zero or less means the closing delay has already
                                // run out.
                                if (tips.time2end > 0) {
                                    chatRoomConnStatus = true
                                    loadData(true, 9)
                                    getRoomData(5, false)
                                    startSaveChat(tips.time2end.toLong() * 1000)
                                } else {
                                    tipsType = tips.tips_type
                                    isConnectScu = true
                                    getMesgHistory()
                                    getAnchorRecommendMsg()
                                }
                            }
                        }else{
                            startSaveChat(tips.time2end.toLong() * 1000)
                        }
                    } else {
                        // For other offlineType values, the save is scheduled only once the room
                        // has ended.
                        if (tips.is_end() == 1) {
                            startSaveChat(tips.time2end.toLong() * 1000)
                        }
                    }
                }
            }
        }
        liveViewModel.playbackState.observe(this) {
            if (it != null) {
                if (roomType == 0) {
                    updatePlaybackState(it)
                }
            }
        }
        liveViewModel.followStateLiveData.observe(this, {
            if (it==null)return@observe
            if (it){
                // Only a missing entry is set, so an existing value for this user is kept.
                if (silentMap[curSilentUserId] == null){
                    silentMap[curSilentUserId] =  true
                }
                dismissDlg()
                ToastUtils.showSuccessToast()
            }
        })

        liveViewModel.chatroomTokenLiveData.observe(this, Observer {
            setSend(false)
            it?.export_node?.run {
                Logger.error("playerRoomActivity","${this}ms")
                initChatUtils(HTTPDNS_PRO_HOST, chatroom_token, roomType)
            }
        })

        liveViewModel.topicNoticeLiveData.observe(this, {
            it ?: return@observe
            // This runs only for roomType other than 0 and when liveInfo is known. live_status 1,
            // 0 and 2 map to ONTIME, ADVANCED and FINISHED, and any other status changes nothing.
            if (roomType != 0){
                if (liveInfo != null) {
                    it.live_status = liveInfo!!.live_status
                    it.live_ontime = liveInfo!!.server_time
                    it.notice_st = liveInfo!!.notice_st
                    it.notice_en = liveInfo!!.notice_en
                    if (liveInfo!!.live_status == 1)
                        liveViewModel.setListViewContentChange(it,roomType,false,
                            WatchAndListerConstants.ONTIME)
                    else if (liveInfo!!.live_status == 0)
                        liveViewModel.setListViewContentChange(it,roomType,false,
                            WatchAndListerConstants.ADVANCED)
                    else if (liveInfo!!.live_status == 2)
                        liveViewModel.setListViewContentChange(it,roomType,false,
                            WatchAndListerConstants.FINISHED)
                }
            }
        })

        liveViewModel.muteLiveData.observe(this, Observer {
            if (it!=null){
                setSend(it,true)
            }
        })
        liveViewModel.messageHistoryLiveData.observe(this){
            it?.let {

            }
        }

        // Admin wins over mute. The mute list is checked only when the token is not an admin, and
        // only when the admin list itself is non-null.
        liveViewModel.liveAdminLiveData.observe(this, Observer {
            it?.let { liveAdmin ->
                liveViewModel.user_token?.let {token ->
                    liveAdmin.admin?.let {list ->
                        if (list.contains(token)){
                            setIsAdmin()
                        }else liveAdmin.mute?.let {mute ->
                                if (mute.contains(token))setSend(true,true)
                            }
                    }

                }
            }
        })
        liveViewModel.awardUrlLiveData.observe(this, Observer {
            it?.let {

            }
        })
        liveViewModel.awardTimesLiveData.observe(this, Observer {
            it?.let {

            }
        })
        // Like counts go to the view model's own observer rather than to the activity. The
        // activity reads the result through heatLiveData.
        liveViewModel.likeCountLiveData.observe(this, liveViewModel.heatObserver)
        liveViewModel.heatLiveData.observe(this, Observer {
            it?.run {
                setRewardDialogLikeCount(this)
            }
        })
        liveViewModel.liveInfoLiveData.observe(this, Observer {
            it?.run {
                // Only turn1.live_status is filled. Every other field keeps the SceneChangeTops
                // defaults.
                val sceneChangeTops = SceneChangeTops()
                sceneChangeTops.turn1.live_status = this.status
                setLiveInfo(sceneChangeTops)
            }
        })
        liveViewModel.questionListLiveData.observe(this, Observer {
            it?.run {
                setQuestionLists(this)
            }
        })
        liveViewModel.followStatusLiveData.observe(this, Observer {
            it?.let {
                if (it){
                    findViewById<View>(R.id.player_host_follow)?.visibility = View.GONE
                }
            }
        })

        liveViewModel.questionOngoingLiveData.observe(this, Observer {
            it?.run {
                setQuestionOnging(this)
            }
        })
    }

    companion object {
        const val AUTO_CLOSE_CHATROOM_INTERNAL: Int = 7
        const val GET_ROOM_DATA: Int = 1
        const val GET_TAPED_DATA: Int = 2

        const val WAIT_DATA = -1

        const val BROAD_DATA: Int = 0

        const val TAPED_DATA: Int = 1

        const val ADVANCED_DATA: Int = 2

        const val BROAD_STATE: Int = 3

        const val BROAD_DATA_null: Int = 4

        private const val MESSAGE_TYPE_FAIL_NOTONLINE = 1

        private const val MESSAGE_TYPE_FAIL_MUTE = 2

        private const val CHAT_SERVICE_MESSAGE_HISTORY = 3
        private const val CONNECT_FAIL = 6

        private const val GET_PLAYER_INFO = 8

        /**
         * This has the same value, 6, as CONNECT_FAIL, so the two cannot be told apart by value.
         */
        private const val CHAT_SEND_MESSAGE_LIMIT = 6

        private const val PROCESS_VISIBLE_MESSAGES = 10086

        private const val GET_ANCHOR_RECOMMEND = 9

        private const val GET_CHAT_MESSAGE = 11

        private const val WAIT_CHAT_MESSAGE = 12

        private const val GET_SCENE_VIDEO = 13

        private const val REFRESH_LIST_VIEW = 14

        private const val GET_SCENE_VIDEO_WAIT = 15

        private const val CHATROOM_RIG_AGAIN = 16

        private const val UPDATE_HISTORY_MESSAGE = 17

        private const val PUSH_NO_PLAYER = 18

        private const val HIDE_PLAYER_LINELAYOUT = -19

        const val GIFT_LIST_DATA: Int = 1

        const val UNPROVIDED_DATA: Int = -1
        private const val MSG_CONNECTING_TIME = 1001

        /**
         * These flags live in the companion object. They are shared by all instances and outlast
         * any single activity.
         */
        private var activityIsShow: Boolean = false

        private var playerIsFinish = false

        fun getActivityIsShow() = activityIsShow

        fun getPlayerIsFinish() = playerIsFinish

        fun setActivityIsShow(isShow: Boolean){
            activityIsShow = isShow
        }

        fun setPlayerIsFinishFlag(isFinish: Boolean){
            playerIsFinish = isFinish
        }
    }
}
