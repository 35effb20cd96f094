/*
 * Runs the history chat room screen: it observes the view model's LiveData for room info, history
 * pages, topic notices, playback state and errors, and pushes the results into the activity and
 * the chat list adapter. Control starts at requestChatRoomInfo. Once historyInfo is stored,
 * loadHistory(0) runs. The first page sets the paging cursors and msgCountBeforeAudio, then
 * requests topic notices, which are inserted into the message list at that count.
 * requestHistoryFlag is shared state: each response is handled according to the mode of the most
 * recent loadHistory call. setChatAdapter should be called before data arrives, because the
 * handlers work on chatListAdapter.
 */
package com.dalravik.tingting.chatroom.utils

import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.MessageHistoryObj
import com.dalravik.tingting.bean.NewTopic
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.message.ChatroomTopic
import com.dalravik.tingting.chatroom.message.HistoryChatroomVote
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.viewmodel.HistoryChatRoomViewModel
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.util.ArrayList

class HistoryChatRoomPresenter(
    private val activity: HistoryChatRoomActivity,
    private val viewModel: HistoryChatRoomViewModel,
) : HistoryMessageLoader() {

    /**
     * Room id sent with the info request and with every history request.
     */
    var chatRoomId: String = ""
    var historyType: String = ""
    var historyInfo: HistoryChatRoomInformationBean? = null
    /**
     * Sent as a string with every history request, together with selectedIndex.
     */
    var playPosition: Long = 0
    var selectedIndex: Int = 0

    /**
     * The first handled playback state sets this to true; from then on, a state equal to
     * viewModel.defaultMask shows the audio-complete toast instead.
     */
    var audioStarted: Boolean = false

    /**
     * Taken from the first history page (msg_count_bef_aud_t). It is the insert position for topic
     * messages and the basis for scrolling after they are added.
     */
    private var msgCountBeforeAudio = 0

    /**
     * Mode of the last loadHistory call: 0 is the first page, 1 is a page fetched with
     * requestDownApt and 2 is a page fetched with requestUpApt. onHistoryListLoaded and
     * onLoadError read it when the response arrives.
     */
    private var requestHistoryFlag = 0

    private var lastPlaybackState: Int = 0

    init {
        audioStarted = false
        observeViewModel()
        // -2 matches no PlaybackStateCompat state constant, so the first state received is never
        // skipped as a repeat.
        lastPlaybackState = -2
    }


    /**
     * Paging cursors: requestDownApt is sent for modes 0 and 1, and requestUpApt for mode 2.
     * onHistoryListLoaded updates them from the apt of the first and last items of each page.
     */
    private var requestDownApt = ""
    private var requestUpApt = ""


    /**
     * Gives 2 when historyInfo has is_host or is_cotrol equal to 1, otherwise 0, including while
     * historyInfo is still null.
     */
    private val roomRole: Int
        get() {
            historyInfo?.let {
                if (it.is_host == 1 || it.is_cotrol == 1) {
                    return 2
                }
            }

            return 0
        }


    /**
     * Only the first entry of new_topic is checked for a vote. A vote with total above 0 gets
     * isSelect 1 if any option has is_select 1, and only then is a vote message inserted beside
     * the topic message.
     */
    private fun handleTopicNotice(bean: TopicNoticeAdvertBean) {
        var hasVoteMessage = false
        if (bean.new_topic.size > 0) {
            val newTopic = bean.new_topic[0]
            newTopic.vote?.let {
                if (it.total > 0) {
                    var hadVote = 0
                    // return@forEach only moves on to the next option, but hadVote never goes back
                    // to 0, so the result is the same.
                    it.option.forEach { option ->
                        if (option.is_select == 1) {
                            hadVote = 1
                            return@forEach
                        }

                    }
                    it.isSelect = hadVote
                    hasVoteMessage = true
                    chatroomId = newTopic.id
                }

            }
            if (hasVoteMessage) {
                insertTopicMessages(bean.new_topic, newTopic, msgCountBeforeAudio)
            } else {
                insertTopicMessages(bean.new_topic, null, msgCountBeforeAudio)
            }
        } else {
            // With no topics, the no-more toast appears only if the list is also empty, for
            // example after an empty first history page.
            if (chatListAdapter.messages.isEmpty()) {
                ToastUtils.showMessageWithNetCheckGlobal(activity.getString(R.string.history_chat_room_no_more))
            }
        }

        chatListAdapter.notifyDataSetChanged()
        // Example: msgCountBeforeAudio 5 puts the topic at 5 (and a vote at 6) and selects
        // position 6; with 0 the list is not scrolled.
        if (msgCountBeforeAudio != 0) {
            activity.setSelectionFun(msgCountBeforeAudio + 1)
        }
    }


    /**
     * Builds a topic message and, when newTopic is given, a vote message, then inserts them so the
     * topic always sits directly before the vote. At index 0 the vote is inserted first and then
     * pushed down by the topic. At the end the topic is appended first. In between, both go in at
     * index in vote-then-topic order.
     */
    private fun insertTopicMessages(list: ArrayList<NewTopic>, newTopic: NewTopic? = null, index: Int) {

        val voteMessage = newTopic?.let {
            //---->根据投票显示，得到一个投票消息，如果有投票则显示，否则不管
            removeWelcomeMessage()
            var historyVote = HistoryChatroomVote().apply {
                topicVote = it
            }
            Message.obtain(
                ChatRoomManager.getChatRoomId(),
                Conversation.ConversationType.CHATROOM,
                historyVote
            )?.apply {
                objectName = "TT:TtfmHistoryVote"
                setSenderUserId("sendVote")
                sentTime = System.currentTimeMillis()
            }
        }
        removeWelcomeMessage()
        val topic = ChatroomTopic().apply { topicList = list }
        val topicMessage =
            Message.obtain(
                ChatRoomManager.getChatRoomId(),
                Conversation.ConversationType.CHATROOM,
                topic
            )
        topicMessage.objectName = "TT:TtfmTopic"
        topicMessage.setSenderUserId("sendTopic")
        topicMessage.sentTime = System.currentTimeMillis()
        if (index == 0) {
            voteMessage?.let { chatListAdapter.messages.add(0, it) }
            chatListAdapter.messages.add(0, topicMessage)
        } else if (index == chatListAdapter.messages.size) {
            chatListAdapter.messages.add(topicMessage)
            voteMessage?.let {
                chatListAdapter.messages.add(it)
            }
        } else {
            voteMessage?.let {
                chatListAdapter.messages.add(index, it)
            }
            chatListAdapter.messages.add(index, topicMessage)
        }
    }

    /**
     * Ignores repeats of the same state value, so a change of errorCode alone is not handled.
     * Otherwise it updates the buffering animation and the play/pause control (0 while playing, 1
     * otherwise).
     */
    private fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
        val state = playbackState.state
        if (lastPlaybackState == state) {
            return
        }

        lastPlaybackState = state

        Logger.error("historyChatRoomLog",
            "state:$state"
        )

        if (viewModel.defaultMask == state && audioStarted) {
            ToastUtils.showMessageWithNetCheckGlobal(activity.getString(R.string.history_chat_room_audio_comp))
        } else {
            audioStarted = true
        }

        if (viewModel.isLoadingState(state)) {
            activity.beginBufferingAnim()
        } else if (viewModel.isPlayingState(playbackState)) {
            activity.endBufferingAnim()
            activity.setPlayOrPause(0)
        } else {
            activity.endBufferingAnim()
            activity.setPlayOrPause(1)
        }

        // For error code 12 on a mobile network, a three-button dialog offers three choices:
        // resume playback with the preference stored, resume after setting
        // RuntimeState.isLoggedIn, or only close. Each choice resets the view model's cellular
        // dialog state.
        when(playbackState.errorCode){
            12 ->{
                if (NetworkManager2.isMobileNetwork()) {

                    var content = activity.getString(R.string.live_net_play)
                    CommonDialogHelper.createThreeButtonDialog(activity, content, { _, _ ->
                        PreferenceStore.putBoolean("net_audio_and_download", true)
                        viewModel.togglePlayback()
                        viewModel.resetCellularDialogState()

                    }, { dialog, which ->

                        RuntimeState.isLoggedIn = true
                        viewModel.togglePlayback()
                        viewModel.resetCellularDialogState()

                    }, { dialog, which ->
                        viewModel.resetCellularDialogState()

                    })

                }

            }
        }

    }

    /**
     * Observers use the activity as lifecycle owner, so callbacks arrive only while it is active
     * and are removed when it is destroyed. Null playback states are dropped.
     */
    private fun observeViewModel() {
        viewModel.playbackState.observe(activity) {
            if (it != null) {
                onPlaybackStateChanged(it)
            }
        }

        viewModel.getHistoryErrors().observe(activity) {
            onLoadError(it)
        }

        viewModel.getTopicAdvertRepository().errorData
            .observe(activity) {
                onRequestDone(it)
            }

        viewModel.getMessageHistoryLiveData().observe(activity) {
            onHistoryListLoaded(it)
        }

        viewModel.getTopicAdvertLiveData().observe(activity) {
            onTopicNoticeLoaded(it)
        }

        viewModel.getInformationErrors().observe(activity) {
            onNetError(it)
        }

        viewModel.getInformationLiveData().observe(activity) {
            onHistoryInfoLoaded(it)
        }

    }


    /**
     * An empty h_program_id shows a toast and leaves historyInfo unset, so loadHistory and
     * requestHistoryStatus send nothing. Otherwise the first history page is requested.
     */
    private fun onHistoryInfoLoaded(bean: HistoryChatRoomInformationBean?) {
        activity.dismissDlg()
        bean?.let {
            if (TextUtils.isEmpty(it.h_program_id)) {
                ToastUtils.showCharSequenceToast(
                    activity.resources.getString(R.string.blank_space_content)
                )
            } else {
                historyInfo = it
                activity.showAudioData()
                loadHistory(0)
            }
        }
    }

    /**
     * Errors from the history list URL show a generic toast and report no data for the current
     * mode; other errors show their own message and code.
     */
    private fun onLoadError(exception: ApiException2?) {
        activity.dismissDlg()
        exception?.let {
            if (it.getUrl() == ApiUrls.historyListUrl) {
                ToastUtils.showEventTypeSixToast()

                activity.setHistoryNoData(requestHistoryFlag,false)
            } else
                (ToastUtils.showErrorCodeToast(it.getErrorInfo().getMsg(), it.getErrorInfo().getCode()))
        }
    }

    private fun onRequestDone(exception: ApiException2?) {
        activity.dismissDlg()
    }


    /**
     * A null object or list is ignored. Example: a page [a, b, c] in mode 0 sets requestDownApt
     * from a and requestUpApt from c, and is shown as c, b, a. Mode 1 also shows the page reversed
     * and moves only the down cursor. Mode 2 keeps the order, moves only the up cursor and goes
     * through addHistoryData.
     */
    private fun onHistoryListLoaded(obj: MessageHistoryObj?) {
        if (obj != null && obj.list != null) {
            if (!obj.list.isEmpty()) {
                try {
                    activity.setHistoryLoadingView(requestHistoryFlag)
                    if (requestHistoryFlag == 0) {
                        requestDownApt = obj.list.get(0).apt
                        requestUpApt = obj.list.get(obj.list.size - 1).apt
                        Logger.error(
                            "historyChatRoom",
                            "set 0 requestDownApt:" + requestDownApt + " requeetUpApt:" + requestUpApt
                        )
                    } else if (requestHistoryFlag == 1) {
                        requestDownApt = obj.list.get(0).apt
                        Logger.error("historyChatRoom", "set 1 requestDownApt:" + requestDownApt)
                    } else if (requestHistoryFlag == 2) {
                        requestUpApt = obj.list.get(obj.list.size - 1).apt
                        Logger.error("historyChatRoom", "set 2 requeetUpApt:" + requestUpApt)
                    }
                    val messageHistory = ArrayList<MessageHistory>()
                    messageHistory.clear()
                    if (requestHistoryFlag == 0) {
                        // Only the first page supplies the count used for topic placement, and
                        // topic notices are requested only after it.
                        msgCountBeforeAudio = obj.msg_count_bef_aud_t
                        messageHistory.addAll(obj.list.asReversed())
                        showHistoryData(messageHistory, false)
                        requestHistoryStatus()
                    } else if (requestHistoryFlag == 1) {
                        messageHistory.addAll(obj.list.asReversed())
                        showHistoryData(messageHistory)
                        chatListAdapter.notifyDataSetChanged()
                        // Selects the position equal to the number of added messages, for example
                        // 20 after a 20-item page.
                        activity.setSelectionFun(messageHistory.size)
                    } else if (requestHistoryFlag == 2) {
                        messageHistory.addAll(obj.list)
                        addHistoryData(messageHistory)
                        chatListAdapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // An empty first page still requests topic notices, so they can show without any
                // history.
                if (requestHistoryFlag == 0) {
                    requestHistoryStatus()
                }
                Logger.error("hisotryChatroom", "no data requestHistoryFlag：" + requestHistoryFlag)
                activity.setHistoryNoData(requestHistoryFlag,true)
            }
        }
    }


    private fun onTopicNoticeLoaded(bean: TopicNoticeAdvertBean?) {
        bean?.let { handleTopicNotice(it) }
    }


    private fun onNetError(exception: ApiException2?) {
        activity.dismissDlg()
        activity.showNotNetView()
    }


    private fun initEmpty() {
    }


    fun refreshData() {
        viewModel.togglePlayback()
    }

    fun setAudioMuted(mute: Boolean) {
        viewModel.sendPlayCommand(mute)
    }


    /**
     * 设置当前房间类型，管理员/主持人/普通用户
     */
    fun applyRoomRole() {
        // Stores the value computed by roomRole in RuntimeState.volume.
        RuntimeState.volume = roomRole
    }


    fun setChatAdapter(chatLAdapter: PlayerRoomAdapter) {
        this.chatListAdapter = chatLAdapter
    }


    fun requestChatRoomInfo() {
        viewModel.requestInformation(chatRoomId)
    }



    /**
     * Records the mode before the request so the response handler knows how to apply it. Nothing
     * is sent while historyInfo is null, though the mode still changes.
     */
    fun loadHistory(m: Int) {
        requestHistoryFlag = m
        historyInfo?.let {
            if (m == 2) {
                Logger.error("historyChatRoom", "2 requeetUpApt:" + requestUpApt)
                viewModel.loadHistoryMessages(
                    it.h_program_id, it.chatroom_id, it.h_p_id, chatRoomId, historyType,
                    playPosition.toString(), "0", requestUpApt, selectedIndex.toString()
                )
            } else {
                Logger.error("historyChatRoom", "1 requestDownApt:" + requestDownApt)
                viewModel.loadHistoryMessages(
                    it.h_program_id, it.chatroom_id, it.h_p_id, chatRoomId, historyType,
                    playPosition.toString(), "0", requestDownApt, selectedIndex.toString()
                )
            }
        }
    }


    /**
     * Requests the topic and advert notices for the loaded program; does nothing before
     * historyInfo is set.
     */
    protected fun requestHistoryStatus() {
        historyInfo?.let {
            viewModel.loadTopicAdverts(it.h_program_id, it.h_p_id)
        }
    }


}
