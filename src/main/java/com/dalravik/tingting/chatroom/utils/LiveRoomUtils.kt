package com.dalravik.tingting.chatroom.utils

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Handler
import com.dalravik.tingting.R
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.app.config.TokenHelper
import com.dalravik.tingting.bean.ChatroomToken
import com.dalravik.tingting.bean.StartLiveBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.BroadcastRepository
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.repository.LoginRepository
import com.dalravik.tingting.repository.RadioRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ThrottleUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.UserBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetworkManager2
import com.tt.player.audio.CommonAudioRequest
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import livepush.LivePusher

class LiveRoomUtils : PlayerRoomEnterHelper() {

    val roomRepository = ChatRoomRepository()
    // 请求锁和Handler
    private var requesting = false
    private val handler = Handler()
    private val statusRepository = RadioRepository()

    /**
     * 处理聊天室状态
     * @param type 类型(6为直播)
     * @param id 直播的id
     * @param status 状态 1广播 3等 4历
     * @param radioId 电台id
     * @param progId 节目id
     * @param audioId 非直播历史状态时使用的audio_id
     * @param fromPage 来源页面
     */
    fun handleChatRoomStatus(type: Int, id: String, status: Int, radioId: String, progId: String, audioId: String,fromPage:String=""){
        // Status 1 is broadcast, 3 is waiting and 4 is history, per the doc above; any other
        // status does nothing. For live rooms (type 6), statuses 1 and 4 both go through
        // fetchLiveInfo.
        when (status) {
            1 -> {
                if (type == 6) {  //直播
                    fetchLiveInfo(id)
                } else {
                    openRadioProgram(radioId, progId,fromPage)
                    StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.FX013_LIVE_CLICK)
                }
            }
            3 -> {
                if (type == 6) {
                    ToastUtils.showCharSequenceToast(
                        TTApplication.getAppContext().resources.getString(R.string.chat_root_net_waiting))
                } else {
                    ToastUtils.showCharSequenceToast(
                        TTApplication.getAppContext().resources.getString(R.string.chat_root_waiting))
                }
            }
            4 -> {
                if (type == 6) {
                    fetchLiveInfo(id)
                } else {
                    // With no activity on top, the history room is not opened and nothing is
                    // shown.
                    val currentActivity = ActivityStack.getInstance().topActivity ?: return
                    openHistoryChatRoom(currentActivity, audioId, "", 0, 1)
                }
            }
        }
    }

    fun fetchChatRoomStatus(type: Int, content: String,fromPage:String=""){
        // Calls made within 1000 ms of an accepted call are dropped. The lock is released by the
        // timer, not by the response, so a slow reply does not keep it held.
        if(!requesting){
            requesting = true
            // 延迟重置请求锁
            handler.postDelayed({
                requesting = false
            }, 1000)
            // When offline the lock is still held for the full second, so repeated taps show only
            // one toast.
            if(NetworkManager2.isNetworkAvailable()){
                statusRepository.requestChatRoomStatus(type ,content,{ bean ->
                    handleChatRoomStatus(bean.type, bean.id, bean.status, bean.radio_id, bean.program_id, bean.audio_id,fromPage)
                }){ ae ->
                    ToastUtils.showCharSequenceToast(ae.error.message)
                }
            } else {
                ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppResources().getString(R.string.net_exception))
            }
        }
    }

    fun fetchLiveInfo(liveId: String) {
        // Calls rejected by the throttle return silently, with no dialog and no toast.
        if(ThrottleUtils.shouldAllow()){
            showProgressDialogOnTop()
            // Both callbacks dismiss the dialog shown above, so it never stays up after a reply.
            roomRepository.fetchLiveInfoCallbacks(liveId,onSuccess = {
                dismissProgressDialogOnTop()
                liveInfo = it
                if (it.type == 1 || it.type == 2 || it.type == 3) {
                    openedLiveId = it.h_live_id.toIntOrNull() ?: 0
                    enterLiveRoom()
                } else {
                    ToastUtils.showMessageWithNetCheck(TTApplication.getAppContext(),TTApplication.getAppContext().getString(R.string.live_please_up))
                }
            }, onError = {
                dismissProgressDialogOnTop()
                if (it.url == ApiUrls.getLiveUrl) {
                    ToastUtils.showMessageWithNetCheck(TTApplication.getApplication(),TTApplication.getApplication().getString(R.string.live_enter_liveing_fail))
                } else {
                    if (it.url  != ApiUrls.userInfoUrl) {
                        ToastUtils.showErrorCodeToast(it.error.message,it.error.code)
                    }
                }
                Logger.error("LiveRoomUtils","Exception:${it.error.message}")
            })
        }
    }



    /**加载电台节目并打开播放页              */
    fun openRadioProgram(radioId: String, programId: String,fromPage:String="") {
        CommonAudioRequest.loadRadioPrograms(radioId,true, RadioStartCallback(programId),fromPage)
    }


    class RadioStartCallback : CommonAudioRequest.AudioRequestListener {

        private var programId: String? = null

        constructor(programId: String?) {
            this.programId = programId
        }

        override fun onBeforeRequest() {
            showProgressDialogOnTop()
        }

        override fun onSuccess() {
            dismissProgressDialogOnTop()
            val activity = ActivityStack.getInstance().topActivity ?: return
            // programId may be null, and then the extra carries null.
            activity.startActivity(Intent(activity, RadioPlayerActivity::class.java).putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", programId)
            )
            // Must follow startActivity, because it sets the slide-in-from-top animation for that
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_top, 0)
        }

        override fun onError(ce: ApiException2) {
            dismissProgressDialogOnTop()
            ToastUtils.showErrorCodeToast(ce.error.message,ce.error.code)
        }

    }


    /** A screen that waits for a room to open: observe() runs once the request has answered. */
    interface LiveRoomListener {
        fun observe()
    }

    /** A screen that shows the room's people: admin right, a user's info, the chat token. */
    interface LiveRoomCallback {
        fun setLiveAdmin(liveAdmin: Int)
        fun setUserInfo(userInfo: UserBean?)
        fun setToKen()
    }

    private var activity: Activity? = null
    private var roomListener: LiveRoomListener? = null
    private var roomCallback: LiveRoomCallback? = null

    private var roomId = ""

    fun bind(activity: Activity, listener: LiveRoomListener) = setListener(activity, listener)

    fun init(activity: Activity, listener: LiveRoomListener) = setListener(activity, listener)

    fun init(activity: Activity, callback: LiveRoomCallback) = setCallback(activity, callback)

    fun setListener(activity: Activity, listener: LiveRoomListener) {
        this.activity = activity
        roomListener = listener
    }

    fun setCallback(activity: Activity, callback: LiveRoomCallback) {
        this.activity = activity
        roomCallback = callback
    }

    /**
     * Opens the live room liveId as fetchLiveInfo does and then tells the listener; closeCaller
     * finishes the calling screen once the room opens.
     */
    fun enterLiveRoom(activity: Activity, liveId: String, fromPage: String, closeCaller: Boolean) {
        this.activity = activity
        roomRepository.fetchLiveInfoCallbacks(liveId, onSuccess = {
            liveInfo = it
            roomListener?.observe()
            if (it.type == 1 || it.type == 2 || it.type == 3) {
                enterLiveRoom()
                if (closeCaller) activity.finish()
            } else {
                ToastUtils.showMessageWithNetCheck(activity, activity.getString(R.string.live_please_up))
            }
        }, onError = {
            roomListener?.observe()
            ToastUtils.showErrorCodeToast(it.error.message, it.error.code)
            Logger.error("LiveRoomUtils", "Exception:${it.error.message} $fromPage")
        })
    }

    /** Opens the live chat room liveId, as a web page's link to it asks. */
    fun openChatRoom(liveId: String) = fetchLiveInfo(liveId)

    /** The same as [enterLiveRoom] with these arguments. */
    fun enterRoom(activity: Activity, liveId: String, fromPage: String, closeCaller: Boolean) =
            enterLiveRoom(activity, liveId, fromPage, closeCaller)

    /** Follows (type 1) or unfollows the user, then reports the user's new state; onDone runs after. */
    fun requestAddFollow(userId: String, type: Int, onDone: (() -> Unit)?) {
        RecommendRepository().followUser(userId, type) {
            requestFollowState(userId)
            onDone?.invoke()
        }
    }

    /** The user's info, with whether the signed-in user follows them, goes to setUserInfo. */
    fun requestFollowState(userId: String) {
        val context = activity ?: TTApplication.getAppContext()
        observeOnce(LoginRepository(context).loadUserInfo(userId)) { roomCallback?.setUserInfo(it) }
    }

    /** A live room has a recording to play back when its record address is known. */
    fun hasBackRecord(): Boolean = !liveInfo?.backrecord_url.isNullOrEmpty()

    fun setRoomId(roomId: String) {
        this.roomId = roomId
    }

    /** Fetches the live chat token, keeps it for the signed-in user and tells the callback. */
    fun requestToken() {
        roomRepository.fetchChatroomTokenCallback(object : LiveRoomEnterManager.LiveInfoCallback {
            override fun onLoadSuccess(data: Any) {
                (data as? ChatroomToken)?.let { TokenHelper.putToken(it.token) }
                roomCallback?.setToKen()
            }

            override fun onLoadFailed(message: String?, code: Int) {
                Logger.error("LiveRoomUtils", "token: $code $message")
            }
        })
    }

    /** Whether the signed-in user administers the live room roomId goes to setLiveAdmin. */
    fun loadRoomInfo(roomId: String) {
        setRoomId(roomId)
        roomRepository.fetchChatAdmin("", "", roomId, onSuccess = { roomCallback?.setLiveAdmin(it.is_admin) })
    }

    /** The signed-in user's info goes to setUserInfo. */
    fun loadUserInfo() {
        val context = activity ?: TTApplication.getAppContext()
        observeOnce(LoginRepository(context).loadUserInfo(AppConfig.getUserId())) { roomCallback?.setUserInfo(it) }
    }

    /** Loads the room's admin right and the user's info again. */
    fun refresh() {
        loadRoomInfo(roomId)
        loadUserInfo()
    }

    /** Signs the signed-in user in to the live chat with token; callback hears the answer. */
    fun enterRoom(token: String, callback: RequestCallback<LoginInfo>) {
        NIMClient.getService(AuthService::class.java).login(LoginInfo(AppConfig.getUserId(), token)).setCallback(callback)
    }

    /**
     * Starts pushing the anchor's live (type 1 video, 2 sound only) to its push address, then
     * opens the anchor's own room.
     */
    fun startPush(activity: Activity, bean: StartLiveBean, type: Int) {
        this.activity = activity
        LivePusher.start(bean.push_url + "?auth_key=" + bean.ak, type == 1)
        fetchLiveInfo(bean.h_live_id)
    }

    /** Whether a live room screen is open (AppConfig.setInLive), under the names its callers read it by. */
    object LiveRoomSettings {
        @JvmStatic
        fun isActive(): Boolean = AppConfig.isInLive()

        @JvmStatic
        fun isLiveRoomActive(): Boolean = AppConfig.isInLive()

        @JvmStatic
        fun isKeepPlaying(): Boolean = AppConfig.isInLive()
    }

    /**
     * The follow list's view of the lives: which status means live now, the live room opened last
     * (its id, 0 before any) and how many live rows the list counted.
     */
    object FollowLiveSettings {
        private var liveCount = 0

        fun isLiveStatus(status: Int): Boolean = status == 1

        fun getOpenedLiveId(): Int = openedLiveId

        fun getLiveCount(): Int = liveCount

        fun setLiveCount(count: Int) {
            liveCount = count
        }

        fun enterRoom(activity: Activity, userId: String) = LiveRoomUtils.enterRoom(activity, userId)
    }

    companion object {
        @JvmField
        val settings = FollowLiveSettings

        /** The id of the live room that was opened last, 0 before any. */
        private var openedLiveId = 0

        /** Opens the live room of the anchor userId: the newest of their lives. */
        @JvmStatic
        fun enterRoom(activity: Activity, userId: String) {
            val repository = BroadcastRepository()
            observeOnce(repository.userLive) { lives ->
                val live = lives?.list?.firstOrNull()
                if (live != null) {
                    LiveRoomUtils().fetchLiveInfo(live.h_live_id)
                } else {
                    ToastUtils.showMessageWithNetCheck(activity, activity.getString(R.string.live_please_up))
                }
            }
            repository.loadUserLive(userId, "")
        }

        private fun <T> observeOnce(data: LiveData<T>, onValue: (T?) -> Unit) {
            data.observeForever(object : Observer<T> {
                override fun onChanged(value: T?) {
                    data.removeObserver(this)
                    onValue(value)
                }
            })
        }
    }
}
