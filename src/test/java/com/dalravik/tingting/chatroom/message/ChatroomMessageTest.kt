package com.dalravik.tingting.chatroom.message

import android.net.Uri
import com.dalravik.tingting.bean.ImageMessageBase
import com.dalravik.tingting.bean.LinkInfo
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The chat room's message types cross a joined room as the client carries them (each encoded,
 * then decoded by the type its @MessageTag registered): every type arrives as itself with its
 * fields; what is sent after quitting never arrives.
 */
@RunWith(RobolectricTestRunner::class)
class ChatroomMessageTest {

    private val received = ArrayList<Message>()

    private fun send(room: String, content: MessageContent): RongIMClient.ErrorCode? {
        var error: RongIMClient.ErrorCode? = null
        val message = Message.obtain(room, Conversation.ConversationType.CHATROOM, content)
        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {}
            override fun onSuccess(message: Message) {}
            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                error = errorCode
            }
        })
        return error
    }

    @Test
    fun messagesCrossTheRoomAsTheirOwnTypesUntilItIsQuit() {
        RongIMClient.init(RuntimeEnvironment.getApplication(), "key")
        RongIMClient.registerMessageType(listOf(ChatroomImgTxt::class.java, ChatroomVote::class.java,
            ChatroomAdLink::class.java, ChatroomWhisperTxt::class.java, ChatroomWelcome::class.java))
        RongIMClient.setOnReceiveMessageListener { message, _ -> received.add(message); false }
        RongIMClient.connect("u1", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {}
            override fun onError(errorCode: RongIMClient.ErrorCode) = throw AssertionError(errorCode)
        })
        val room = "room-messages"
        RongIMClient.getInstance().joinChatRoom(room, 0, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {}
            override fun onError(errorCode: RongIMClient.ErrorCode) = throw AssertionError(errorCode)
        })

        val text = TextMessage.obtain("hello").apply {
            extra = "{\"roomType\":0}"
            userInfo = UserInfo("u1", "Ann", Uri.parse("http://127.0.0.1/a.png"))
        }
        val img = ImageMessageBase().apply { imageUri = "http://127.0.0.1/i.png"; setmThumUri("http://127.0.0.1/t.png") }
        val link = LinkInfo().apply { id = "mini"; type = 2; path = "pages%2Fhome%3Fa%3D1"; url = "" }
        listOf(text, ChatroomImgTxt.obtain("look", "{}", img), ChatroomVote().apply { extra = "{\"index\":2}" },
            ChatroomAdLink().apply { title = "ad"; link_info = link }, ChatroomWhisperTxt.obtain("psst", "{}"),
            ChatroomWelcome().apply { msgInfo = "closed"; roomtype = 1 }).forEach { assertNull(send(room, it)) }

        assertEquals(6, received.size)
        val gotText = received[0].content as TextMessage
        assertEquals(listOf("hello", "{\"roomType\":0}", "Ann"), listOf(gotText.content, gotText.extra, gotText.userInfo.name))
        val imgTxt = received[1].content as ChatroomImgTxt
        assertEquals(listOf("look", "http://127.0.0.1/i.png", "http://127.0.0.1/t.png"), listOf(imgTxt.txt, imgTxt.img.imageUri, imgTxt.img.getmThumUri()))
        assertEquals("{\"index\":2}", (received[2].content as ChatroomVote).extra)
        // The mini program path arrives URL-decoded.
        val ad = received[3].content as ChatroomAdLink
        assertEquals(listOf("ad", "mini", 2, "pages/home?a=1"), listOf(ad.title, ad.link_info.id, ad.link_info.type, ad.link_info.path))
        assertEquals("psst", (received[4].content as ChatroomWhisperTxt).txt)
        val welcome = received[5].content as ChatroomWelcome
        assertEquals(listOf("closed", 1), listOf(welcome.msgInfo, welcome.roomtype))
        assertEquals(listOf("RC:TxtMsg", "TT:ImgTxtMsg", "TT:TtfmTopicVote", "TT:AdLinkMsg", "TT:WhisperTxtMsg", "RC:Chatroom:Welcome"),
            received.map { it.objectName })

        RongIMClient.getInstance().quitChatRoom(room, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {}
            override fun onError(errorCode: RongIMClient.ErrorCode) = throw AssertionError(errorCode)
        })
        assertEquals(RongIMClient.ErrorCode.NOT_IN_CHATROOM, send(room, TextMessage.obtain("late")))
        assertTrue(received.size == 6)
    }
}
