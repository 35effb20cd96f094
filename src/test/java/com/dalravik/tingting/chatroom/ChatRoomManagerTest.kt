package com.dalravik.tingting.chatroom

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadCahtReplyBean
import com.dalravik.tingting.bean.ImageMessageBase
import com.dalravik.tingting.bean.MessageExtra
import com.dalravik.tingting.bean.ReplySelectInfo
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg
import com.dalravik.tingting.chatroom.message.ChatroomVote
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.view.TextMsgView
import com.dalravik.tingting.ui.view.VoteMsgView
import com.dalravik.tingting.ui.view.message.ImageTextMsgView
import com.google.gson.Gson
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chat room through ChatRoomManager as the rooms use it: init, connect, join, a Handler
 * registered; what is sent reaches the Handler as its own message type with a view to show it;
 * nothing is sent without a user or after quitting; connection changes reach the listener; a host's
 * reply shows the name it answers.
 */
@RunWith(RobolectricTestRunner::class)
class ChatRoomManagerTest {

    private val events = ArrayList<android.os.Message>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            events.add(android.os.Message.obtain(msg))
        }
    }

    private fun ok() = object : RongIMClient.OperationCallback() {
        override fun onSuccess() {}
        override fun onError(errorCode: RongIMClient.ErrorCode) = throw AssertionError(errorCode)
    }

    private fun received() = events.filter { it.what == ChatRoomManager.receiveCode }.map { it.obj as Message }

    /** [user] joins a room of its own as [name], sends what [send] sends and leaves: what the room received. */
    private fun sentInRoom(user: String, name: String, send: () -> Unit): List<Message> {
        ChatRoomManager.init(RuntimeEnvironment.getApplication(), "key")
        ChatRoomManager.connect(user, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {}
            override fun onError(errorCode: RongIMClient.ErrorCode) = throw AssertionError(errorCode)
        })
        ChatRoomManager.addHandler(handler)
        ChatRoomManager.joinChatRoom("room-$user", 0, ok())
        ChatRoomManager.setCurrentUser(UserInfo(user, name, null))
        send()
        shadowOf(Looper.getMainLooper()).idle()
        ChatRoomManager.quitChatRoom(ok())
        ChatRoomManager.logout()
        ChatRoomManager.removeHandler(handler)
        return received()
    }

    @Test
    fun sentMessagesReachTheRoomsHandlerAsTheirTypesUntilItIsQuit() {
        val statuses = ArrayList<RongIMClient.ConnectionStatusListener.ConnectionStatus>()
        ChatRoomManager.init(RuntimeEnvironment.getApplication(), "key")
        ChatRoomManager.setConnectionStatusListener { statuses.add(it) }
        ChatRoomManager.connect("u7", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {}
            override fun onError(errorCode: RongIMClient.ErrorCode) = throw AssertionError(errorCode)
        })
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, ChatRoomManager.getConnectionStatus())
        ChatRoomManager.addHandler(handler)
        ChatRoomManager.addHandler(handler)
        ChatRoomManager.joinChatRoom("room-7", 10, ok())

        // Without a user nothing is sent.
        ChatRoomManager.sendMessage(TextMessage.obtain("nobody"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty())

        ChatRoomManager.setCurrentUser(UserInfo("u7", "Ann", Uri.parse("http://127.0.0.1/a.png")))
        val img = ImageMessageBase().apply { imageUri = "http://127.0.0.1/i.png"; setmThumUri("http://127.0.0.1/t.png") }
        ChatRoomManager.sendMessage(TextMessage.obtain("hello"))
        ChatRoomManager.sendMessage(ChatroomImgTxt.obtain("look", "{}", img))
        ChatRoomManager.sendMessage(ChatroomVote().apply { extra = "{\"index\":2}" })
        shadowOf(Looper.getMainLooper()).idle()

        // One copy each (the handler was added twice), sent and received.
        assertEquals(3, events.count { it.what == ChatRoomManager.sentCode })
        val got = received()
        assertEquals(3, got.size)
        assertEquals(listOf("hello", "Ann", "u7"), (got[0].content as TextMessage).let { listOf(it.content, it.userInfo.name, got[0].senderUserId) })
        assertEquals(listOf("look", "http://127.0.0.1/i.png"), (got[1].content as ChatroomImgTxt).let { listOf(it.txt, it.img.imageUri) })
        assertEquals("{\"index\":2}", (got[2].content as ChatroomVote).extra)
        assertEquals(listOf(TextMsgView::class.java, ImageTextMsgView::class.java, VoteMsgView::class.java),
            got.map { ChatRoomManager.getViewClassByType(ChatRoomManager.getTypeByName(it.objectName)) })
        assertEquals(-1, ChatRoomManager.getTypeByName("TT:HotMsg"))

        ChatRoomManager.quitChatRoom(ok())
        ChatRoomManager.sendMessage(TextMessage.obtain("late"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, received().size)
        assertEquals(ChatRoomManager.sendErrorCode, events.last().what)
        assertEquals(RongIMClient.ErrorCode.NOT_IN_CHATROOM.value, events.last().arg1)

        ChatRoomManager.logout()
        assertEquals(listOf("CONNECTING", "CONNECTED", "DISCONNECTED"), statuses.map { it.name })
        ChatRoomManager.removeHandler(handler)
    }

    /** A host replies to Bob in a room of its own; the reply list names him with its "@" or without it: both rows show him the same. */
    @Test
    fun aHostsReplyShowsTheNameItAnswers() {
        val app = RuntimeEnvironment.getApplication()
        val sent = sentInRoom("u8", "Host") {
            for (name in listOf("@Bob", "Bob")) {
                val extraJson = Gson().toJson(MessageExtra().apply { roomType = 1; identityType = 1; reply = Gson().toJson(listOf(BroadCahtReplyBean(name, "u9"))) })
                ChatRoomManager.sendMessage(TextMessage.obtain("$name, welcome").apply { extra = extraJson })
            }
        }

        // Each row as the room's list shows it: the name it answers is a picture of "@" and the name.
        val adapter = PlayerRoomAdapter(app).apply { messages.addAll(sent) }
        val widths = (0 until adapter.count).map {
            val text = adapter.getView(it, null, FrameLayout(app)).findViewById<TextView>(R.id.adminMsgText).text as Spanned
            text.getSpans(0, text.length, ImageSpan::class.java).single().drawable.intrinsicWidth
        }
        assertEquals(2, widths.size)
        assertEquals(widths[0], widths[1])
    }

    /** A listener (identity 0) sends a picture with text as the older message type: the row shows the name and text it binds. */
    @Test
    fun anOlderPictureTextRowShowsItsSendersNameAndText() {
        val app = RuntimeEnvironment.getApplication()
        val img = ImageMessageBase().apply { imageUri = "http://127.0.0.1/i.png"; setmThumUri("http://127.0.0.1/t.png") }
        val extraJson = Gson().toJson(MessageExtra().apply { roomType = 1; identityType = 0 })
        val sent = sentInRoom("u9", "Ann") { ChatRoomManager.sendMessage(ChatroomImgTxt.obtain("look", extraJson, img)) }

        val row = PlayerRoomAdapter(app).apply { messages.addAll(sent) }.getView(0, null, FrameLayout(app))
        fun shown(v: View): Boolean = v === row || (v.visibility == View.VISIBLE && shown(v.parent as View))
        fun shownTexts(vararg ids: Int) = ids.map { row.findViewById<TextView>(it) }.filter { shown(it) }.map { it.text.toString() }
        assertEquals(listOf("Ann"), shownTexts(R.id.tv_img_and_txt_name, R.id.imgtxt_common_Name))
        assertEquals(listOf("look"), shownTexts(R.id.tv_img_and_text_content, R.id.imgtxt_common_content))
    }

    /** A question with two options, as the receiver decodes what was sent, still has both options. */
    @Test
    fun aQuestionArrivesWithItsOptions() {
        val sent = ChatroomQuestionMsg().apply { title = "Which?"; option = arrayListOf(ReplySelectInfo(1, "Tea"), ReplySelectInfo(2, "Coffee")) }
        assertEquals(sent.option, ChatroomQuestionMsg(sent.encode()).option)
    }
}
