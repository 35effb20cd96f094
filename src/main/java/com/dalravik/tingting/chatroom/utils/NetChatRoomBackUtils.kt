/*
 * Fills a history chat room's message list from the server. initRoomData sets the admin state, and
 * fetchTopicData then puts the notice board at the head of the bound adapter, with a vote when the
 * first topic has one. After that, loadHistoryData appends a page of past messages. bindAdapter,
 * setRoomIds and setCallBack must run first, because every request reads those ids and the results
 * are written into chatListAdapter. lastMessageApt carries the paging position between calls, and
 * initRoomData empties it on each entry.
 */
package com.dalravik.tingting.chatroom.utils

import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.NewTopic
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.message.ChatroomTopic
import com.dalravik.tingting.chatroom.message.HistoryChatroomVote
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.repository.MessageHistoryRepository
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.tt.common.bean.UserBean
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

//接口那一块的工具类
class NetChatRoomBackUtils : HistoryMessageLoader() {

    val roomRepository = ChatRoomRepository()
    private val historyRepository = MessageHistoryRepository()

    var liveId: String = ""
    var programId: String = ""
    var ownerId: String = ""
    var chatroomId2: String = ""

    private var callBack: HistoryLoadCallback? = null
    /**
     * Paging cursor: the apt of the last message in the previous page, sent with the next history
     * request; empty before the first page.
     */
    var lastMessageApt: String = ""


    /**
     * 处理公告&广告
     */
    private fun handleTopicNotice(bean: TopicNoticeAdvertBean) {
        // Only the first topic is checked for a vote, and a vote counts only when its total is
        // above zero. For example, a total of 0 leaves hasVote false, so only the notice card is
        // added. When a vote counts, chatroomId takes that topic's id.
        if (bean.new_topic.size > 0) {
            var hasVote = false
            val topic = bean.new_topic[0]
            topic.vote?.let { vote ->
                if (vote.total > 0) {
                    hasVote = true
                    chatroomId = topic.id
                    // isSelect becomes 1 when any option has is_select 1, otherwise 0.
                    vote.isSelect = if(vote.option.any { it.is_select == 1 }){1} else{0}
                }
            }
            if (hasVote) sendTopicMessages(bean.new_topic, topic) else sendTopicMessages(bean.new_topic, null)
        }
    }

    private fun sendTopicMessages(topicList: ArrayList<NewTopic>, vote: NewTopic? = null) {
        var votemessage: Message? = null
        if (vote != null) {
            removeWelcomeMessage()
            //投票（相当于一个小消息）

            val voteData = HistoryChatroomVote()
            voteData.setTopicVote(vote)   //给投票消息赋值
            votemessage = Message.obtain(
                ChatRoomManager.getChatRoomId(),
                Conversation.ConversationType.CHATROOM,
                voteData)
            votemessage?.let {
                it.objectName = "TT:TtfmHistoryVote"
                it.senderUserId = "sendVote"
                it.sentTime = System.currentTimeMillis()
            }

        }
        removeWelcomeMessage()
        //公告栏
        val noticeCard = ChatroomTopic()
        noticeCard.setTopicList(topicList)
        val topicMessage = Message.obtain(
            ChatRoomManager.getChatRoomId(),
            Conversation.ConversationType.CHATROOM,
            noticeCard)
        topicMessage.objectName = "TT:TtfmTopic"
        topicMessage.senderUserId = "sendTopic"
        topicMessage.sentTime = System.currentTimeMillis()
        // 公告在最前，投票紧随其后
        votemessage?.let { chatListAdapter.messages.add(0, it) }
        chatListAdapter.messages.add(0, topicMessage)
    }

    /**
     * 获取信息判断是否管理员
     */
    private fun fetchAdminStatus() {
        // The topic load follows on both success and failure, so the room still fills; a failed
        // request counts as not admin.
        roomRepository.fetchChatAdmin(
            programId,
            ownerId, liveId, { resp ->
                //  更新admin 状态
                setAdminState(resp.is_admin)
                fetchTopicData()
            }, {
                //请求失败时admin状态置0
                setAdminState(0)
                fetchTopicData()
            }
        )
    }

    /**
     * 获取公告数据
     */
    private fun fetchTopicData() {
        roomRepository.fetchTopicNoticeAdvert(
            programId, ownerId,  liveId,{ resp ->
                //从后台拿公告数据
                handleTopicNotice(resp)
                // History is requested only after the notice succeeds. On the error branch only
                // onRefresh runs and no history is loaded.
                loadHistoryData()
            }, {
                //  从后台拿公告出现error
                callBack?.onRefresh()
            }
        )
    }

    /**
     * 更新admin 状态
     */
    fun setAdminState(state: Int) {
        // The admin flag is stored in RuntimeState's volume field: 1 for the program's anchor, the
        // server's is_admin for other signed-in users, and 0 when signed out or when the admin
        // request fails.
        RuntimeState.instance.volume = state
    }

    /**
     * 给房间绑定一个消息适配器
     */
    fun bindAdapter(chatLAdapter: PlayerRoomAdapter) {
        chatListAdapter = chatLAdapter
    }


    /**
     * 设置房间ID、直播id、安排id等
     */
    fun setRoomIds(hLiveId: String, hProgramId: String, hPId: String, chatroomId: String) {
        this.liveId = hLiveId
        this.programId = hProgramId
        this.ownerId = hPId
        this.chatroomId2 = chatroomId
    }

    /**
     * 设置历史消息加载回调
     */
    fun setCallBack(mCallBack: HistoryLoadCallback) {
        callBack = mCallBack
    }

    /**
     * 加载历史消息
     */
    fun loadHistoryData() {
        // The type list limits history to the listed text and image message kinds; lastMessageApt
        // is sent as the paging cursor.
        historyRepository.requestMessageHistory(
            liveId, programId, chatroomId2, ownerId, "", "",
            "0", "RC:TxtMsg,TT:ImgMsg,TT:NewImgMsg,TT:NewImgTxtMsg,TT:WhisperTxtMsg,TT:WhisperImgMsg,TT:WhisperImgTxtMsg,TT:ImgTxtMsg", "0",
            lastMessageApt, "1"
            ,{ resp ->
                //从后台拿的信息
                if (resp.list.isNotEmpty()) {
                    val messageList = ArrayList<MessageHistory>()
                    messageList.clear()
                    messageList.addAll(resp.list)
                    // 在缓存最后1个消息的时候使用；
                    lastMessageApt = messageList[messageList.size - 1].apt
                    // The cursor was taken from this page's last entry, so a page ending with apt
                    // "a9" makes the next call continue from "a9".
                    addHistoryData(messageList)
                    callBack?.setHaveData(true)
                } else {
                    callBack?.setHaveData(false)
                }
                // The adapter is refreshed for both empty and non-empty pages, since topic and
                // vote messages may already have been inserted.
                chatListAdapter.notifyDataSetChanged()
                callBack?.onRefresh()
            }, {
                // On failure the cursor is left unchanged, so a retry asks for the same page
                // again.
                callBack?.onRefresh()
                callBack?.exceptionFun()
            }
        )
    }

    /**
     * 进入房间，判断登录及管理员状态后加载公告
     */
    fun initRoomData() {
        lastMessageApt = ""
        if (UserSession.isLoggedIn()) {
            val userBean = UserSession.loadUser()
            // The program's anchor is made admin without asking the server; other signed-in users
            // are checked by fetchAdminStatus.
            if (isProgramAnchor(userBean)) {
                setAdminState(1)
                fetchTopicData()
            } else {
                // is admin request
                fetchAdminStatus()
            }
        } else {
            setAdminState(0)
            fetchTopicData()
        }
    }

    /**
     * 主播进行程序判断
     */
    fun isProgramAnchor(userBean: UserBean?): Boolean {
        // True only when the user is an anchor (is_anchor 1) and their programs contain this
        // room's programId; a null user gives false.
        return if (userBean?.is_anchor == 1 && userBean.programs.contains(programId)) true else false
    }

}
