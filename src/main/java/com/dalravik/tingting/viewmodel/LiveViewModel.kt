package com.dalravik.tingting.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.api.GenericActionApi
import com.dalravik.tingting.bean.BroadTurn2
import com.dalravik.tingting.bean.ForenoticeInfo
import com.dalravik.tingting.bean.LiveInfoByAnchor
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.bean.StartLiveBean
import com.dalravik.tingting.bean.StopLiveBean
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.repository.ChatRoomHotRepository
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.repository.GradeLevelRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomAnswerTheDetailsPageFragment
import com.dalravik.tingting.ui.fragment.ChatRoomBaseFunctionFragment
import com.dalravik.tingting.ui.fragment.ChatRoomMoreFragment
import com.dalravik.tingting.ui.fragment.SendQuestionStatus
import com.dalravik.tingting.ui.view.dialog.QuestionCardDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.google.gson.Gson
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.repository.FileUploadRepository
import com.tt.player.viewmodel.MediaViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import android.content.DialogInterface
import com.dalravik.tingting.bean.LiveAnchorIn
import com.dalravik.tingting.bean.LiveAnchorInfo
import com.dalravik.tingting.bean.LiveAnchorList
import com.tt.common.bean.LiveBgMusiceInfo
import com.dalravik.tingting.bean.LiveFollowUser
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.bean.LiveRotaryInfos
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.bean.RoomMsgData
import com.dalravik.tingting.bean.RoomMsgDataObj
import com.dalravik.tingting.repository.ProgramRepository
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.google.gson.reflect.TypeToken
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import java.lang.reflect.Type

/**
 * 直播间: the chat room's data and actions for PlayerRoomActivity, its menu fragments, the input
 * dialog and the other live screens. Requests go through ChatRoomRepository (topics, votes,
 * questions, gags, selected messages, awards, history), ChatRoomHotRepository (heat and likes),
 * FileUploadRepository (pictures) and RecommendRepository (follow); the anchor's live notice
 * (LiveNoticeActivity) goes to the /live endpoints. Playback of the room's station comes from
 * MediaViewModel. The room hands itself over with setRoomActivity, so fragments, the question card
 * and like animations are shown on it.
 */
class LiveViewModel(application: Application) : MediaViewModel(application) {

    companion object {
        /* States of stateData(); the ones LiveNoticeActivity shows as a toast are string ids. */
        const val LOGIN_SUCCESS = 1
        const val LOGIN_FAILED = R.string.live_login_failed
        const val CHATROOM_HAVEIN = R.string.live_chatroom_have_in
        const val CHATROOM_LEAVEED = R.string.live_chatroom_left
        const val CHATROOM_CONNETNING = R.string.live_chatroom_connecting
        const val ANCHOR_ENABLE = 2
        const val ANCHOR_NO_POWER = R.string.live_anchor_no_power
        const val INVALID_DATA = 3
        const val GET_DATA_OVER = 4
        const val START_NOTICE_SUCCESS = 5
        const val CANCEL_NPTICE_SUCCESS = 6

        /** Message types the history and selected-message requests ask for. */
        const val SELECTED_MSG_TYPES = "RC:TxtMsg,TT:ImgMsg,TT:NewImgMsg,TT:NewImgTxtMsg,TT:ImgTxtMsg"

        /** Handler message that removes a finished like animation (processMessage → removeLikeView). */
        private const val LIKE_MESSAGE_WHAT = 0x4C494B
        private const val LIKE_ANIM_MILLIS = 1200L
        private const val CLICK_COOLDOWN_MILLIS = 500L
        /** Likes are collected and sent together every few seconds ("likeTimer5"). */
        private const val LIKE_SEND_MILLIS = 5000L
        private const val DELAYED_REQUEST_MILLIS = 1000L
        /** The chat task a sent message counts for (do_chatroom_task type). */
        private const val TASK_SEND_MESSAGE = 1
        private const val TAG_ANSWER_DETAILS = "fragment::chat_room_answer_details_tag"
        private const val TAG_MORE = "fragment::chat_room_more_tag"
        private const val TAG_SELECT_MESSAGE = "fragment::chat_room_select_message_tag"
        private const val LIVE_TOKEN_KEY = "liveing_token"
    }

    /** What a room screen is to the view model's users (some room versions name only this). */
    interface Callback

    /** Clicks inside chat message views (BaseMsgView), handed to the room. */
    interface ViewClickListener : Callback {
        /** type is the message's object name, msgId the id the message carries (a question id ...). */
        fun viewClick(type: String, viewFlag: Int, msgId: String)
    }

    /** Removes the fragment with this tag once the room's menu frame has slid out. */
    class FragmentCloseListener(private val tag: String, private val model: LiveViewModel) :
            RoomAnimUtils.AnimationEndListener {
        override fun onAnimationEnd() {
            model.closeFragment(tag)
        }
    }

    private val repository = ChatRoomRepository()
    private val hotRepository = ChatRoomHotRepository()
    private val gradeRepository = GradeLevelRepository()
    private val recommendRepository = RecommendRepository()
    private val uploadRepository = FileUploadRepository()
    private val anchorRequest = LiveAnchorRequest()

    private var programId = ""
    private var pId = ""
    private var liveId = ""
    private var roomId = ""
    private var roomType = 0

    private var roomActivity: WeakReference<FragmentActivity>? = null
    private var chatUtils: PlayerChatUtils? = null
    private var listView: PullToRefreshListView? = null
    private var currentTag = ""
    private var questionDialog: QuestionCardDialog? = null
    private var pendingQuestion: ChatroomQuestionMsg? = null

    private var clickCooldown = false
    private var groupMatched = false
    private var voteLocked = false
    private var pendingVote: Triple<String?, Int, String?>? = null
    private var msgBubbleShown = false
    private var pendingLikes = 0
    private var countdownRunning = false
    private val handler = Handler()

    /** 1 while likes may be sent; the answer of the last like request sets it (setRoomMode). */
    var sendStatus = 1
        private set

    /** The signed-in user's id, which the admin and mute lists name. */
    val currentUserId: String?
        get() = if (UserSession.isLoggedIn()) UserSession.loadUser()?.h_user_id else null

    //region LiveData of the room
    val errorLiveData: MutableLiveData<ApiException2> get() = repository.errorData
    val chatroomTokenLiveData get() = repository.chatroomTokenData
    val liveInfoLiveData get() = repository.liveInfoData
    /** The same live info, under the name the live preview page reads. */
    val liveInfoData get() = repository.liveInfoData
    /** The answer to a gag (silenceUser): true once the user is silenced. */
    val silentLiveData get() = repository.silentData
    val liveAdminLiveData get() = repository.liveAdminData
    val topicLiveData get() = repository.topicData
    val topicNoticeLiveData get() = repository.topicNoticeAdvertData
    val roomMsgLiveData get() = repository.roomMsgData
    val messageHistoryLiveData get() = repository.messageHistoryObjData
    val awardUrlLiveData get() = repository.awardUrlData
    val awardTimesLiveData get() = repository.awardTimesListData
    val sceneChangeLiveData get() = repository.sceneChangeTopsData
    val chatCloseTipsLiveData get() = repository.chatCloseTipsData
    val broadVideoLiveData get() = repository.broadVideoData
    val questionListLiveData get() = repository.questionListsData
    val topicVoteLiveData get() = repository.topicVoteData
    val questionSelectLiveData get() = repository.questionSelectData
    val enSelectLiveData get() = repository.enSelectData
    val messageDelLiveData get() = repository.messageDelData
    val questionOngoingLiveData get() = repository.questionOngoingData
    val chatRoomDayTaskLiveData get() = repository.chatRoomDayTaskData
    /** Heat as the server counts it (get_chatroom_hot); heatObserver takes it into heatLiveData. */
    val likeCountLiveData: MutableLiveData<Int> get() = hotRepository.hotValueLiveData
    /** The heat the room shows. */
    val heatLiveData = MutableLiveData<Int>()
    val heatObserver = Observer<Int> { hot -> if (hot != null) updateHeat(hot, heatLiveData.value ?: 0) }
    /** true once the host is followed (follow). */
    val followStatusLiveData = MutableLiveData<Boolean>()
    /** true while the signed-in user may not write in this room. */
    val muteLiveData = MutableLiveData<Boolean>()
    //endregion

    //region LiveData of the anchor's live notice
    private val stateLiveData = MutableLiveData<Int>()
    private val errorCodeLiveData = MutableLiveData<Int>()
    private val startLiveData = MutableLiveData<StartLiveBean>()
    private val stopLiveData = MutableLiveData<StopLiveBean>()
    private val anchorLiveInfoData = MutableLiveData<LiveInfoByAnchor>()
    private val forenoticeData = MutableLiveData<ForenoticeInfo>()

    fun stateData(): MutableLiveData<Int> = stateLiveData
    fun errorData(): MutableLiveData<Int> = errorCodeLiveData
    fun startData(): MutableLiveData<StartLiveBean> = startLiveData
    fun stopData(): MutableLiveData<StopLiveBean> = stopLiveData
    fun infoData(): MutableLiveData<LiveInfoByAnchor> = anchorLiveInfoData
    fun noticeData(): MutableLiveData<ForenoticeInfo> = forenoticeData
    fun followLiveData(): MutableLiveData<Boolean> = followStatusLiveData
    //endregion

    //region room and ids
    fun setIds(programId: String, pId: String, hLiveId: String) {
        this.programId = programId
        this.pId = pId
        this.liveId = hLiveId
    }

    fun setRoomActivity(activity: FragmentActivity) {
        roomActivity = WeakReference(activity)
    }

    fun setChatUtils(chatUtils: PlayerChatUtils) {
        this.chatUtils = chatUtils
    }

    fun getChatUtils(): PlayerChatUtils? = chatUtils

    fun getChatRepository(): ChatRoomRepository = repository

    /** Internal observers that live as long as the room: the server heat and the like answers. */
    fun bindObservers() {
        val activity = roomActivity?.get() ?: return
        likeCountLiveData.observe(activity, heatObserver)
        gradeRepository.userGradeData.observe(activity, Observer { if (it != null) groupMatched = true })
    }

    /**
     * The room was entered (or the user signed in again, onLoginRefresh): remembers it and, while
     * the live chat is shown (backHidden), asks again who may write in it.
     */
    fun enterChatRoom(backHidden: Boolean, roomType: Int, roomId: String, liveInfo: PlayerRoomLiveBean?) {
        this.roomType = roomType
        this.roomId = roomId
        liveInfo?.h_live_id?.let { if (it.isNotEmpty()) liveId = it }
        if (backHidden && UserSession.isLoggedIn()) {
            loadChatAdmin(programId, pId, liveId)
        }
    }

    fun onLoginRefresh(backHidden: Boolean, roomType: Int, roomId: String, liveInfo: PlayerRoomLiveBean?) {
        enterChatRoom(backHidden, roomType, roomId, liveInfo)
        // A room joined before the sign-in is joined again with a new token, as the signed-in user.
        if (ChatRoomManager.isLoggedIn()) loadChatroomToken()
    }

    /** Leaving the room (back or switching): the likes still pending are sent, the timers stop. */
    fun onExit() {
        sendPendingLikes()
        stopCountdown()
        questionDialog?.dismiss()
        questionDialog = null
        pendingQuestion = null
    }

    /** Room-local state of the chat, cleared when the room is switched. */
    fun resetChatState() {
        groupMatched = false
        msgBubbleShown = false
        muteLiveData.value = false
        pendingVote = null
    }

    fun isProgramTimeout(broadTurn2: BroadTurn2?): Boolean {
        if (broadTurn2 == null) return true
        return broadTurn2.et > 0 && broadTurn2.et * 1000L <= System.currentTimeMillis()
    }
    //endregion

    //region requests of the room
    /** The chat token (get_chat_token) that joining the room needs. */
    fun loadChatroomToken() {
        repository.fetchChatroomToken()
    }

    /** The topics, notice and ad of the program (get_program_all_topic). */
    fun loadChatRoomData(programId: String, pId: String, hLiveId: String, roomType: Int) {
        setIds(programId, pId, hLiveId)
        this.roomType = roomType
        repository.fetchTopicNoticeAdvert(programId, pId, hLiveId)
    }

    /** The room's statistics data (get_chatroom_info), once the room has been joined. */
    fun loadLiveInfoWithChatroom(programId: String, pId: String, roomId: String, hLiveId: String) {
        this.roomId = roomId
        repository.fetchChatRoomSensors(programId, pId, roomId, hLiveId)
    }

    fun loadLiveInfo(hLiveId: String) {
        repository.fetchLiveInfoCallbacks(hLiveId)
    }

    /** The question list, the ongoing question, the award page or the lottery count, a second later. */
    fun postDelayedAward(url: String, handler: Handler, programId: String, roomId: String, pId: String) {
        handler.postDelayed({
            when (url) {
                ApiUrls.QUESTION_ON_GING -> repository.fetchQuestionOngoing(programId, roomId, pId)
                ApiUrls.GET_QUESTION_LIST -> repository.fetchQuestionList(programId, roomId, pId)
                ApiUrls.DRAWURL -> repository.fetchAwardUrl(programId, pId, liveId)
                ApiUrls.LOTTERY_LEFT_TIMES -> repository.fetchAwardTimes(programId, pId, liveId)
            }
        }, DELAYED_REQUEST_MILLIS)
    }

    fun loadQuestionList(programId: String, roomId: String, pId: String) {
        repository.fetchQuestionList(programId, roomId, pId)
    }

    /** A message was sent in a room whose task counts messages (do_chatroom_task). */
    fun runChatRoomTask(programId: String, roomId: String, pId: String, type: Int) {
        repository.runChatRoomTask(programId, roomId, pId, type)
    }

    /** Whether the signed-in user administers this room (is_admin). */
    fun loadChatAdmin(programId: String, pId: String, hLiveId: String) {
        repository.fetchChatAdmin(programId, pId, hLiveId)
    }

    /** The lottery count left (lottery_left_times). */
    fun loadAwardTimes(programId: String, pId: String, hLiveId: String) {
        repository.fetchAwardTimes(programId, pId, hLiveId)
    }

    /** The lottery page (broadcast_draw_url). */
    fun loadAwardUrl(programId: String, pId: String, hLiveId: String) {
        repository.fetchAwardUrl(programId, pId, hLiveId)
    }

    /** The program's video information (get_broadcast_video_info). */
    fun loadBroadVideoInfo(pId: String) {
        repository.fetchBroadVideoInfo(pId)
    }

    /** The heat of a broadcast room. */
    fun loadProgramLikes(programId: String, pId: String) {
        hotRepository.requestChatRoomHot(programId, pId)
    }

    /** The heat of a live (offline) room. */
    fun loadLikeStatus(programId: String, hLiveId: String) {
        hotRepository.requestChatRoomHot(programId, h_live_id = hLiveId)
    }

    /** Whether and when the program's chat closes (chatroom_close_tips). */
    fun loadCloseTips(programId: String, pId: String, hLiveId: String) {
        repository.fetchCloseTips(programId, pId, hLiveId)
    }

    /** The program that follows (get_broadcast_scene_change_tips). */
    fun loadSceneChange(programId: String, pId: String) {
        repository.fetchSceneChange(programId, pId)
    }

    /** The program's topic (get_program_topic). */
    fun requestTopic(programId: String, radioId: String) {
        repository.fetchRoomTopic(programId, radioId)
    }

    /** The anchor's recommended messages of the given types (chatmessage_list). */
    fun loadAnchorRecommend(hLiveId: String, pId: String, roomId: String, programId: String, msgList: String) {
        repository.fetchAnchorRecommend(hLiveId, pId, roomId, programId, msgList)
    }

    /** A page of the chat history (history_list); apt is the cursor of the last page. */
    fun queryChatHistory(hLiveId: String, pId: String, roomId: String, sort: String, apt: String,
                         programId: String, msgList: String) {
        repository.fetchMessageHistory(hLiveId, pId, roomId, sort, apt, programId, msgList)
    }

    /** The selected messages of the room (selected_message). */
    fun loadRoomMsgLists(programId: String, roomId: String, msgList: String, pId: String, hLiveId: String, sort: Int) {
        repository.fetchRoomMsgLists(programId, roomId, msgList, pId, hLiveId, sort)
    }

    /** The challenge's day tasks (ChatRoomChallengeFragment). */
    fun loadChatRoomDayTask(programId: String, roomId: String, pId: String) {
        repository.fetchChatRoomDayTask(programId, roomId, pId)
    }

    /** The user's grade in this program, until the group is matched. */
    fun loadUserGrade(programId: String) {
        gradeRepository.loadUserGrade(chatUtils?.getGroupId() ?: "", programId)
    }

    fun isGroupMatched(): Boolean = groupMatched

    fun setGroupMatched(matched: Boolean) {
        groupMatched = matched
    }

    /** Silences a user in the room (chatroom_add_gag); the answer comes in silentLiveData. */
    fun silenceUser(programId: String, roomId: String, userId: String, chatroomType: Int) {
        repository.silenceLive(programId, roomId, userId, chatroomType)
    }

    fun sendDeleteMessage(fromUserId: String, sentTimestamp: String, uniId: String) {
        repository.deleteMessage(fromUserId, sentTimestamp, uniId)
    }

    /** Marks a message as selected (set_select_message). */
    fun enableMessageSelect(fromUserId: String, sentTimestamp: String, programId: String, hLiveId: String,
                            pId: String, roomId: String) {
        repository.enableMessageSelect(fromUserId, sentTimestamp, programId, hLiveId, pId, roomId)
    }

    /** The extra a report of a message carries. */
    fun buildDeleteJson(uniId: String, fromUserId: String, sentTimestamp: String): String =
            Gson().toJson(mapOf("uni_id" to uniId, "fromUserId" to fromUserId, "sentTimestamp" to sentTimestamp))

    /**
     * Sends what the input holds: a picture is uploaded (scan) and sent with the text; text alone is
     * checked first (check_text) and sent under the id the check gives it.
     */
    fun sendMessage(programId: String) {
        val utils = chatUtils ?: return
        val text = utils.getTopicText()
        val file = utils.getPrimaryFile()
        if (file != null) {
            uploadRepository.uploadSupportMessage(programId, roomId, file.path, text,
                    success = ImageSendCallback(text.isEmpty(), this, text))
        } else {
            repository.checkTextFun(programId, roomId, text, onSuccess = { bean ->
                chatUtils?.sendImgTxtMsg(text, null, bean.uni_id)
                runChatRoomTask(programId, roomId, pId, TASK_SEND_MESSAGE)
            })
        }
    }

    fun isGifPath(path: String?): Boolean = path?.endsWith(".gif", ignoreCase = true) == true
    //endregion

    //region votes and questions
    fun setVoteLocked(locked: Boolean) {
        voteLocked = locked
    }

    /** A vote of a topic; while one is being sent the next waits for resendPendingVote. */
    fun submitVote(programTopicId: String?, voteSelect: Int, voteId: String?) {
        if (voteLocked) {
            pendingVote = Triple(programTopicId, voteSelect, voteId)
            return
        }
        voteLocked = true
        repository.voteCommunity(programTopicId, voteSelect, voteId)
    }

    /** The topics were updated: the vote that waited is sent now. */
    fun resendPendingVote() {
        voteLocked = false
        pendingVote?.let { (topicId, select, voteId) ->
            pendingVote = null
            submitVote(topicId, select, voteId)
        }
    }

    fun submitQuestionAnswer(questionId: String, selectIndex: String, roomId: String, programId: String, pId: String) {
        repository.selectQuestion(questionId, selectIndex, roomId, programId, pId)
    }

    /** Sends a question of the question list to the room. */
    fun sendQuestionAnswer(questionId: String, roomId: String, programId: String, pId: String) {
        repository.sendQuestion(questionId, roomId, programId, pId)
    }

    /** Shows the question card; it closes by itself when the question ends. */
    fun onQuestionReceived(msg: ChatroomQuestionMsg, handler: Handler) {
        pendingQuestion = msg
        showQuestionCard(msg)
        val left = msg.end_time * 1000L - System.currentTimeMillis()
        if (msg.end_time > 0 && left > 0) {
            val questionId = msg.question_id
            handler.postDelayed({ if (pendingQuestion?.question_id == questionId) dismissQuestionDialog() }, left)
        }
    }

    /** Shows the card of the question still open again (after a rotation or a closed card). */
    fun checkQuestionCard() {
        val msg = pendingQuestion ?: return
        if (questionDialog?.dialog?.isShowing != true) showQuestionCard(msg)
    }

    /** The answer's result on the card: its pick marked, or the card open to another pick. */
    fun updateQuestionSelection(taken: Boolean) = questionDialog?.updateSelection(taken)

    fun dismissQuestionDialog() {
        questionDialog?.dismiss()
        questionDialog = null
        pendingQuestion = null
    }

    private fun showQuestionCard(msg: ChatroomQuestionMsg) {
        val activity = roomActivity?.get() ?: return
        if (activity.isFinishing) return
        val dialog = questionDialog ?: QuestionCardDialog(activity).also { questionDialog = it }
        dialog.setListener(object : QuestionCardDialog.QuestionListener {
            override fun onLoginRequired() {
                ToastUtils.showMessageToast(activity.getString(R.string.live_login_first))
            }

            override fun onClose() {
                dialog.dismiss()
            }

            override fun onAnswer(questionId: String, index: Int) {
                submitQuestionAnswer(questionId, index.toString(), roomId, programId, pId)
            }
        })
        dialog.show()
        dialog.showQuestion(msg)
    }

    /** The countdown of a question being sent, shown in the answer page when it is open. */
    fun updateQuestionStatus(questionId: String, second: Int, status: SendQuestionStatus) {
        (findFragment(TAG_ANSWER_DETAILS) as? ChatRoomAnswerTheDetailsPageFragment)
                ?.updateSendQuestionStatus(questionId, second, status)
    }

    /** A tap on a chat message: a won question opens its answer page. */
    fun openAnswerPage(type: String, viewFlag: Int, msgId: String) {
        if (type == ChatRoomManager.questionWinMsgType) {
            showMenuFrame()
            showFragment(R.id.player_room_menu_frameLayout, TAG_ANSWER_DETAILS) {
                ChatRoomAnswerTheDetailsPageFragment.newInstance(programId, pId, msgId, roomId)
            }
        }
    }
    //endregion

    //region fragments of the menu frame
    fun getCurrentTag(): String = currentTag

    fun isTagEmpty(): Boolean = currentTag.isEmpty()

    /** Shows the fragment under tag in the container, made by create when it is not there yet. */
    fun showFragment(containerId: Int, tag: String, create: () -> Fragment) {
        val activity = roomActivity?.get() ?: return
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        if (currentTag.isNotEmpty() && currentTag != tag) {
            manager.findFragmentByTag(currentTag)?.let { transaction.remove(it) }
        }
        val fragment = manager.findFragmentByTag(tag)
        if (fragment == null) transaction.add(containerId, create(), tag) else transaction.show(fragment)
        transaction.commitAllowingStateLoss()
        currentTag = tag
    }

    fun closeFragment(tag: String) {
        val activity = roomActivity?.get() ?: return
        val manager = activity.supportFragmentManager
        manager.findFragmentByTag(tag)?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }
        if (currentTag == tag) currentTag = ""
    }

    /** The select-message page reloads (after a picture was looked at). */
    fun refreshSelectMessageFragment() {
        (findFragment(TAG_SELECT_MESSAGE) as? ChatRoomBaseFunctionFragment)?.requestData()
    }

    /** The list of who liked the room, in the menu frame. */
    fun showLikePanel() {
        showMenuFrame()
        showFragment(R.id.player_room_menu_frameLayout, TAG_MORE) {
            ChatRoomMoreFragment.newInstance(programId, pId, roomId, liveId, 2)
        }
    }

    /** Back leaves the room only when no menu page is open; otherwise it closes that page. */
    fun canLeaveRoom(): Boolean {
        if (currentTag.isEmpty()) return true
        closeFragment(currentTag)
        roomActivity?.get()?.findViewById<View>(R.id.player_room_menu_frameLayout)?.visibility = View.GONE
        return false
    }

    private fun showMenuFrame() {
        roomActivity?.get()?.findViewById<View>(R.id.player_room_menu_frameLayout)?.visibility = View.VISIBLE
    }

    private fun findFragment(tag: String): Fragment? =
            roomActivity?.get()?.supportFragmentManager?.findFragmentByTag(tag)
    //endregion

    //region likes, heat and taps
    /** Taps closer together than half a second are dropped. */
    fun isLikeCooldown(): Boolean = clickCooldown

    fun startLikeCooldown(handler: Handler) {
        clickCooldown = true
        handler.postDelayed({ clickCooldown = false }, CLICK_COOLDOWN_MILLIS)
    }

    /** One like; likes are sent together by the like timer (startCountdown) or on onExit. */
    fun onLikeClick(handler: Handler) {
        pendingLikes++
        if (!countdownRunning) {
            handler.postDelayed({ LikeTimerViewModelProvider(this).invoke()?.sendPendingLikes() }, LIKE_SEND_MILLIS)
        }
    }

    /** The answer of the like request: 1 lets the next likes count as heat. */
    fun setRoomMode(mode: Int) {
        sendStatus = mode
    }

    /** Starts the like timer of the room. */
    fun startCountdown() {
        if (countdownRunning) return
        countdownRunning = true
        handler.postDelayed(likeTimer, LIKE_SEND_MILLIS)
    }

    fun stopCountdown() {
        countdownRunning = false
        handler.removeCallbacks(likeTimer)
    }

    private val likeTimer = object : Runnable {
        override fun run() {
            if (!countdownRunning) return
            LikeTimerViewModelProvider(this@LiveViewModel).invoke()?.sendPendingLikes()
            handler.postDelayed(this, LIKE_SEND_MILLIS)
        }
    }

    private fun sendPendingLikes() {
        if (pendingLikes <= 0 || programId.isEmpty()) return
        val count = pendingLikes
        pendingLikes = 0
        repository.sendLike(programId, pId, liveId, count.toString(), LikeResultCallback(this))
    }

    /** A heart that rises over the room and is removed by the room's handler (getLikeMessageWhat). */
    fun showOneLikeAnimation(activity: Activity, root: ViewGroup, handler: Handler) {
        val view = LottieAnimationView(activity)
        view.setImageResource(R.drawable.live_like_float)
        val size = activity.resources.getDimensionPixelSize(R.dimen.live_like_float_size)
        root.addView(view, ViewGroup.LayoutParams(size, size))
        view.translationX = (root.width - size) / 2f
        view.translationY = (root.height - size).toFloat()
        view.animate().translationYBy(-root.height / 2f).alpha(0f).setDuration(LIKE_ANIM_MILLIS).start()
        handler.sendMessageDelayed(handler.obtainMessage(LIKE_MESSAGE_WHAT, view), LIKE_ANIM_MILLIS)
    }

    fun getLikeMessageWhat(): Int = LIKE_MESSAGE_WHAT

    fun removeLikeView(root: ViewGroup, view: LottieAnimationView) {
        view.animate().cancel()
        root.removeView(view)
    }

    /** A like or a message of the user adds one to the heat shown. */
    fun addHeat(type: ChatRoomHotTypeEnum, current: Int) {
        if (type != ChatRoomHotTypeEnum.DEFAULT_TYPE) heatLiveData.value = current + 1
    }

    /** Heat from the server or the chat: the shown heat never goes back. */
    fun updateHeat(hot: Int, old: Int) {
        if (hot > old) heatLiveData.value = hot
    }

    fun resetHeat() {
        heatLiveData.value = 0
    }

    fun formatHeat(value: Int): String = ListJoinUtils.formatCount(value)

    fun isMuteTipVisible(): Boolean = muteLiveData.value == true
    //endregion

    //region the chat list
    fun setMsgBubbleShown(shown: Boolean) {
        msgBubbleShown = shown
    }

    /** The mode the room had set (listViewSetTranMode) before a message's popup opened. */
    private var modeBeforeBubble = AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL

    /**
     * While a message's popup is open (toRemove after its long press), the list stops following new
     * messages and stays where it is (a jump would close the popup); once it has closed (toRemove
     * false), the list takes back the mode the room had set: it follows them while the newest is in view.
     */
    fun processVisibleMessages(position: Int, toRemove: Boolean, chatListView: PullToRefreshListView, adapter: PlayerRoomAdapter) {
        listView = chatListView
        val list = chatListView.refreshableView
        if (toRemove && msgBubbleShown) {
            if (list.transcriptMode != AbsListView.TRANSCRIPT_MODE_DISABLED) modeBeforeBubble = list.transcriptMode
            list.transcriptMode = AbsListView.TRANSCRIPT_MODE_DISABLED
        } else if (list.transcriptMode == AbsListView.TRANSCRIPT_MODE_DISABLED) {
            list.transcriptMode = modeBeforeBubble
        }
    }

    //endregion

    //region playback of the room's station
    fun isPlaying(playbackState: android.support.v4.media.session.PlaybackStateCompat): Boolean = isPlayingState(playbackState)

    fun isBuffering(state: Int): Boolean = isLoadingState(state)

    fun syncPlaybackState() {
        requestPlaybackStateUpdate()
    }

    /** Once connected, the room's play button shows the state the station is in. */
    override fun onMediaConnected() {
        super.onMediaConnected()
        requestPlaybackStateUpdate()
    }
    //endregion

    //region the room's screen (PlayerRoomActivity)
    /** The sticker tab the input dialog's panel shows; -2 opens actionFrom instead. */
    var actionFrom: String = ""
    private var stickerPosition = 0
    private var inputDialogShown = false
    private var liveStatus: com.dalravik.tingting.ui.activity.WatchAndListerConstants? = null
    private val programRepository = ProgramRepository()

    /** The program's community: the title's share button opens it (setTitleShareView). */
    fun requestNotice(programId: String) {
        val activity = roomActivity?.get() as? PlayerRoomActivity ?: return
        if (!programRepository.communityProgram.hasObservers()) {
            programRepository.communityProgram.observe(activity, Observer { activity.setTitleShareView(it?.h_id) })
        }
        programRepository.loadCommunityProgram(programId)
    }

    /** The live room's type and state, with its notice (which the room puts at the head of the chat list). */
    fun setListViewContentChange(bean: TopicNoticeAdvertBean, roomType: Int, refresh: Boolean,
                                 status: com.dalravik.tingting.ui.activity.WatchAndListerConstants) {
        this.roomType = roomType
        liveStatus = status
    }

    /** Back from the small window: the chat list follows the new messages again. */
    fun onReStart(chatUtils: PlayerChatUtils, chatListView: PullToRefreshListView, adapter: PlayerRoomAdapter) {
        setChatUtils(chatUtils)
        msgBubbleShown = false
        processVisibleMessages(-1, false, chatListView, adapter)
    }

    /** The room closes: what onExit does, and the room's page and dialogs go. */
    fun finishComponent() {
        onExit()
        if (currentTag.isNotEmpty()) closeFragment(currentTag)
        inputDialogShown = false
        roomActivity = null
    }

    /** Shares the room to the platform of the tapped icon: 1 WeChat, 2 its moments, 3 Weibo. */
    fun share(shareType: Int) {
        val activity = roomActivity?.get() ?: return
        val platform = when (shareType) {
            1 -> ShareUtils.WX_SESSION
            2 -> ShareUtils.WX_TIMELINE
            3 -> ShareUtils.WEIBO
            else -> return
        }
        ShareUtils(activity).shareWithPlatform(ShareTypeEnum.BROADCAST_AUDIO_CHAT, programId, platform)
    }

    /** The like button of the room's head. */
    fun loveAction() {
        onLikeClick(handler)
    }

    /** A silenced user gets the notice instead of the input; true when it was shown. */
    fun showMuteDialog(): Boolean {
        if (muteLiveData.value != true) return false
        val activity = roomActivity?.get() ?: return true
        CommonDialogHelper.showConfirmDialog(activity, activity.getString(R.string.showInfo),
                activity.getString(R.string.chat_room_mute_tips), activity.getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        return true
    }

    fun setStickerPosition(position: Int) {
        stickerPosition = position
    }

    /** The input dialog's keyboard is up (true) or gone. */
    fun setInputDialog(shown: Boolean) {
        inputDialogShown = shown
    }
    //endregion

    //region the other live screens
    val messageCountData = MutableLiveData<Int>()
    val bgmListLiveData = MutableLiveData<List<LiveBgMusiceInfo>>()
    val downloadStateLiveData = MutableLiveData<Int>()
    val attentionLiveData = MutableLiveData<List<LiveFollowUser>>()
    private val anchorsData = MutableLiveData<List<LiveAnchorIn>>()
    private val liveStateData = MutableLiveData<Int>()
    private val anchorListData = MutableLiveData<List<LiveAnchorList>>()
    private val rotaryInfosData = MutableLiveData<LiveRotaryInfos>()
    private val liveListData = MutableLiveData<List<LiveListInfo>>()
    private val anchorInfoData = MutableLiveData<LiveAnchorInfo>()
    private val exitData = MutableLiveData<Boolean>()

    fun getAnchors(): MutableLiveData<List<LiveAnchorIn>> = anchorsData
    fun getLiveState(): MutableLiveData<Int> = liveStateData
    fun getAnchorList(): MutableLiveData<List<LiveAnchorList>> = anchorListData
    fun getRotaryInfos(): MutableLiveData<LiveRotaryInfos> = rotaryInfosData
    fun getLiveList(): MutableLiveData<List<LiveListInfo>> = liveListData
    fun anchorInfoLiveData(): MutableLiveData<LiveAnchorInfo> = anchorInfoData
    fun getAnchorLiveData(): MutableLiveData<LiveAnchorInfo> = anchorInfoData
    fun exitLiveData(): MutableLiveData<Boolean> = exitData

    /** A user's page: who they are and their past lives (tt_user_live). */
    fun loadAnchorInfo(userId: String) {
        anchorRequest.post(ApiUrls.ttUserLiveUrl, mapOf("h_user_id" to userId), LiveAnchorInfo::class.java) {
            anchorInfoData.value = it
        }
    }

    /** The hosts of the live list's head, with their live and its state (LiveCompereActivity). */
    fun loadAnchors() {
        anchorRequest.post<Map<String, List<LiveAnchorIn>>>(ApiUrls.liveHeadUrl, emptyMap(),
                object : TypeToken<Map<String, List<LiveAnchorIn>>>() {}.type) {
            anchorsData.value = it["anchor"]
            liveStateData.value = GET_DATA_OVER
        }
    }

    /** The users the user follows (MyAttentionActivity). */
    fun loadFollows() {
        anchorRequest.post<List<LiveFollowUser>>(ApiUrls.tt2FollowUrl, emptyMap(),
                object : TypeToken<List<LiveFollowUser>>() {}.type) { attentionLiveData.value = it }
    }

    /** The carousel and anchors over the live list. */
    fun requestHeadData() {
        anchorRequest.post(ApiUrls.liveHeadUrl, emptyMap(), LiveRotaryInfos::class.java) {
            rotaryInfosData.value = it
            anchorListData.value = it.anchor
        }
    }

    fun requestListData() {
        anchorRequest.post<List<LiveListInfo>>(ApiUrls.liveListUrl, emptyMap(),
                object : TypeToken<List<LiveListInfo>>() {}.type) { liveListData.value = it }
    }

    /** The selected messages of a past program (PlayerRoomChoiceActivity). */
    val programListLiveData = MutableLiveData<List<RoomMsgData>>()

    /** The selected messages of the program on date between start and end (count -1: all of them). */
    fun loadChoiceData(programId: String, radioId: String, count: Int, date: String, startTime: String, endTime: String) {
        val params = mapOf("h_program_id" to programId, "radio_id" to radioId, "count" to count.toString(),
                "date" to date, "st" to startTime, "et" to endTime)
        anchorRequest.post(ApiUrls.selectedMessageV49Url, params, RoomMsgDataObj::class.java) {
            programListLiveData.value = it.list
        }
    }

    /** The background music the anchor may play (LiveBackgroundMusic). */
    fun loadData() {
        anchorRequest.post<List<LiveBgMusiceInfo>>(ApiUrls.liveBgmListUrl, emptyMap(),
                object : TypeToken<List<LiveBgMusiceInfo>>() {}.type) { bgmListLiveData.value = it }
    }
    //endregion

    //region follow
    /** Follows (1) or unfollows (0) a user; followStatusLiveData tells the state after it. */
    fun follow(userId: String, type: Int) {
        recommendRepository.followUser(userId, type) { followStatusLiveData.value = type == 1 }
    }

    fun changeFollow(userId: String, type: Int) {
        follow(userId, type)
    }
    //endregion

    //region the anchor's live notice (LiveNoticeActivity)
    /** The anchor's live or notice now (get_anchor_live). */
    fun initData() {
        anchorRequest.post(ApiUrls.anchorLiveUrl, emptyMap(), LiveInfoByAnchor::class.java) {
            anchorLiveInfoData.value = it
            stateLiveData.value = GET_DATA_OVER
        }
    }

    /** Announces a live: title, cover, start (seconds from now) and type (1 video, 2 audio). */
    fun setLiveNotice(title: String, cover: String?, startIn: Long, type: Int) {
        val params = mapOf("title" to title, "cover" to (cover ?: ""),
                "notice_st" to (System.currentTimeMillis() / 1000 + startIn).toString(), "type" to type.toString())
        anchorRequest.post(ApiUrls.sendForenoticeUrl, params, ForenoticeInfo::class.java) {
            stateLiveData.value = START_NOTICE_SUCCESS
            forenoticeData.value = it
        }
    }

    fun abandonNotice() {
        val params = mapOf("h_live_id" to (anchorLiveInfoData.value?.h_live_id ?: ""))
        anchorRequest.post(ApiUrls.closeForenoticeUrl, params, Any::class.java) {
            stateLiveData.value = CANCEL_NPTICE_SUCCESS
        }
    }

    /** Starts the live now; its push address comes in startData. */
    fun goLive(title: String, cover: String?, type: Int) {
        val params = mapOf("title" to title, "cover" to (cover ?: ""), "type" to type.toString())
        anchorRequest.post(ApiUrls.startLiveUrl, params, StartLiveBean::class.java) { startLiveData.value = it }
    }

    /** Gets the chat token the anchor enters the room with and keeps it. */
    fun login() {
        anchorRequest.post(ApiUrls.chatTokenUrl, emptyMap(), com.dalravik.tingting.bean.ChatroomToken::class.java) {
            PreferenceStore.putString(LIVE_TOKEN_KEY, it.token)
            stateLiveData.value = LOGIN_SUCCESS
        }
    }

    private inner class LiveAnchorRequest : BaseRepository<GenericActionApi>() {
        override fun getServiceClass(): Class<GenericActionApi> = GenericActionApi::class.java

        fun <T> post(url: String, params: Map<String, String>, type: Class<T>, onSuccess: (T) -> Unit) {
            post<T>(url, params, type as Type, onSuccess)
        }

        fun <T> post(url: String, params: Map<String, String>, type: Type, onSuccess: (T) -> Unit) {
            val entity = RequestEntity(url)
            params.forEach { (k, v) -> entity.addParam(k, v) }
            val disposable = apiService.postAction(entity.url, entity.paramsMap)
                    .subscribeOn(Schedulers.io())
                    .map(ServerResultFunction())
                    .compose(ApiExceptionHandler())
                    .map { response: Response<Any> -> Gson().fromJson<T>(Gson().toJsonTree(response.data), type) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onSuccess(it) }, {
                        val code = (it as? ApiException)?.code ?: ApiExceptionHandler.UNKNOWN_ERROR
                        errorCodeLiveData.value = code
                        stateLiveData.value = if (url == ApiUrls.chatTokenUrl) LOGIN_FAILED else INVALID_DATA
                    })
            addDisposable(disposable)
        }
    }
    //endregion

    override fun onCleared() {
        super.onCleared()
        stopCountdown()
        handler.removeCallbacksAndMessages(null)
        repository.clearDisposables()
        hotRepository.clearDisposables()
        gradeRepository.clearDisposables()
        recommendRepository.clearDisposables()
        uploadRepository.clearDisposables()
        anchorRequest.clearDisposables()
    }
}
