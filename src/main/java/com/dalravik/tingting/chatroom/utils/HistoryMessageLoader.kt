/*
 * Converts stored chatroom history records into RongIM Message objects and adds them to a
 * PlayerRoomAdapter. Each record's objectName picks one of ten branches, and records of any other
 * type are skipped. Each branch parses msgOriContent with Gson and builds a content object. Most
 * branches also rewrite its extra with roomType 1 and attach the sender's UserInfo, then
 * buildMessage wraps the content with the record's id, sender, target and time. showHistoryData
 * adds each message through addMessageFirst and may refresh the adapter; addHistoryData adds
 * through addMessage and leaves the refresh to the caller. The lateinit adapter must be assigned,
 * normally by a subclass, before either method runs.
 */
package com.dalravik.tingting.chatroom.utils

import android.net.Uri
import android.text.TextUtils
import com.dalravik.tingting.bean.ImageInfoKit
import com.dalravik.tingting.bean.MessageExtra
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.RoomTextContentInfo
import com.dalravik.tingting.bean.RoomWhisperTextInfo
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.message.ChatroomAdLink
import com.dalravik.tingting.chatroom.message.ChatroomAdLive
import com.dalravik.tingting.chatroom.message.ChatroomImage
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomNewImage
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImg
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomWhisperTxt
import com.dalravik.tingting.common.utils.EmojiUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.google.gson.Gson
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

/**
 * Open so subclasses can own the adapter and call the protected helpers buildMessage and
 * removeWelcomeMessage.
 */
open class HistoryMessageLoader {
    /**
     * Must be set before showHistoryData, addHistoryData or removeWelcomeMessage runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var chatListAdapter: PlayerRoomAdapter
    var chatroomId: String = ""

    /**
     * Records are handled in list order, each through addMessageFirst. Passing needNotify = false
     * lets a caller load several batches and refresh once. A Gson parse error or a null field
     * stops the loop, so earlier records stay in the adapter, later ones are lost and no refresh
     * happens.
     */
    fun showHistoryData(
        mesHistListData: MutableList<MessageHistory>,
        needNotify: Boolean = true,
    ) {
        // The chain compares objectName against each constant in turn. A type missing from the
        // chain adds nothing and raises no error.
        mesHistListData.forEach {
            if (it.objectName == ChatroomMessageType.ConstTextMsg) {
                // The record's JSON holds the text in content, a separate extra JSON string and a
                // nested user object with id, name and portrait.
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val msg =
                    TextMessage.obtain(EmojiUtils.decode(roomMsgInfo.content))
                // The extra passes through buildRoomExtra, so a null extra makes Gson return null
                // and the roomType assignment throws.
                msg.extra = buildRoomExtra(roomMsgInfo.extra)
                // Sender details come from the parsed payload, not from MessageHistory.fromUserId,
                // which buildMessage uses as senderUserId.
                msg.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                // The objectName passed here is the same constant just matched, so the adapter
                // sees the type that chose this branch.
                chatListAdapter.addMessageFirst(
                    buildMessage(msg, it, ChatroomMessageType.ConstTextMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstImgMsg) {
                // Plain image records nest a second JSON document, as a string, inside content.
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // The inner JSON is parsed a second time, as ImageInfoKit, to get the image url.
                val imgInfo = Gson().fromJson(roomMsgInfo.content, ImageInfoKit::class.java)
                // Dropped when the full URL is empty. The message below is built from url alone,
                // so a thumbnail-only entry is skipped too.
                if (TextUtils.isEmpty(imgInfo.url)) {
                    return@forEach
                }
                // ChatroomImage is built from url alone; no other ImageInfoKit field is passed on.
                val msg = ChatroomImage(imgInfo.url)
                msg.extra = buildRoomExtra(roomMsgInfo.extra)
                msg.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(msg, it, ChatroomMessageType.ConstImgMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstAdLiveMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // Ad records take their whole content object from the nested content string and
                // get no UserInfo or extra rewrite.
                val linkInfo = Gson().fromJson(roomMsgInfo.content, ChatroomAdLive::class.java)
                // For ad content roomtype is set on the object itself, as buildRoomExtra does for
                // other types' extra JSON.
                linkInfo.roomtype = 1
                chatListAdapter.addMessageFirst(
                    buildMessage(linkInfo, it, ChatroomMessageType.ConstAdLiveMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstAdLinkMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val linkInfo = Gson().fromJson(roomMsgInfo.content, ChatroomAdLink::class.java)
                linkInfo.roomtype = 1
                chatListAdapter.addMessageFirst(
                    buildMessage(linkInfo, it, ChatroomMessageType.ConstAdLinkMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstImgTxtMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // The same msgOriContent is parsed twice: once for the user block and once as the
                // image-text message itself.
                val imgTxt = Gson().fromJson(it.msgOriContent, ChatroomImgTxt::class.java)
                // The record is dropped only when thumbnail, image URI and text are all empty. For
                // example, text alone with no image is kept. If img is absent from the JSON,
                // reading img.getmThumUri() throws and ends the whole loop.
                if (TextUtils.isEmpty(imgTxt.img.getmThumUri()) &&
                    TextUtils.isEmpty(imgTxt.img.imageUri) &&
                    TextUtils.isEmpty(imgTxt.txt)
                ) {
                    return@forEach
                }
                // Image-text branches rewrite the extra parsed into the message object. The image
                // branches below use roomMsgInfo.extra instead.
                imgTxt.extra = buildRoomExtra(imgTxt.extra)
                imgTxt.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(imgTxt, it, ChatroomMessageType.ConstImgTxtMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstNewImgTxtMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // Same shape and rules as the image-text branch above, parsed into
                // ChatroomNewImgTxt.
                val imgTxt = Gson().fromJson(it.msgOriContent, ChatroomNewImgTxt::class.java)
                if (TextUtils.isEmpty(imgTxt.img.getmThumUri()) &&
                    TextUtils.isEmpty(imgTxt.img.imageUri) &&
                    TextUtils.isEmpty(imgTxt.txt)
                ) {
                    return@forEach
                }
                imgTxt.extra = buildRoomExtra(imgTxt.extra)
                imgTxt.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(imgTxt, it, ChatroomMessageType.ConstNewImgTxtMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstNewImgMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // The new-image payload is read straight into ChatroomNewImage, unlike the plain
                // image branch, which goes through a nested content string.
                val image = Gson().fromJson(it.msgOriContent, ChatroomNewImage::class.java)
                // Either a full image URI or a thumbnail is enough to keep the record; only both
                // empty drops it.
                if (TextUtils.isEmpty(image.imageUri) && TextUtils.isEmpty(image.getmThumUri())) {
                    return@forEach
                }
                image.extra = buildRoomExtra(roomMsgInfo.extra)
                image.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(image, it, ChatroomMessageType.ConstNewImgMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstWhisperTxtMsg) {
                // Whisper text uses RoomWhisperTextInfo, which keeps the body in txt, not content.
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomWhisperTextInfo::class.java)
                // The extra is rewritten before obtain, so the message is created with roomType
                // already set.
                val msg =
                    ChatroomWhisperTxt.obtain(EmojiUtils.decode(roomMsgInfo.txt), buildRoomExtra(roomMsgInfo.extra))
                msg.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(msg, it, ChatroomMessageType.ConstWhisperTxtMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstWhisperImgMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // Same rules as the new-image branch: kept when either URI is non-empty.
                val image = Gson().fromJson(it.msgOriContent, ChatroomWhisperImg::class.java)
                if (TextUtils.isEmpty(image.imageUri) && TextUtils.isEmpty(image.getmThumUri())) {
                    return@forEach
                }
                image.extra = buildRoomExtra(roomMsgInfo.extra)
                image.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(image, it, ChatroomMessageType.ConstWhisperImgMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstWhisperImgTxtMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // Same rules as the other image-text branches, with the extra read from the parsed
                // message.
                val imgTxt = Gson().fromJson(it.msgOriContent, ChatroomWhisperImgTxt::class.java)
                if (TextUtils.isEmpty(imgTxt.img.getmThumUri()) &&
                    TextUtils.isEmpty(imgTxt.img.imageUri) &&
                    TextUtils.isEmpty(imgTxt.txt)
                ) {
                    return@forEach
                }
                imgTxt.extra = buildRoomExtra(imgTxt.extra)
                imgTxt.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessageFirst(
                    buildMessage(imgTxt, it, ChatroomMessageType.ConstWhisperImgTxtMsg)
                )
            }
        }
        // The refresh is a full notifyDataSetChanged once per batch, not one per record.
        if (needNotify) {
            chatListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors showHistoryData branch for branch, but each message goes through addMessage and the
     * method never notifies the adapter. The caller must refresh the list afterwards.
     */
    fun addHistoryData(
        mesHistListData: MutableList<MessageHistory>,
    ) {
        // The skip rules per type are the same as in showHistoryData, so the two methods keep or
        // drop exactly the same records.
        mesHistListData.forEach {
            if (it.objectName == ChatroomMessageType.ConstTextMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val msg =
                    TextMessage.obtain(EmojiUtils.decode(roomMsgInfo.content))
                msg.extra = buildRoomExtra(roomMsgInfo.extra)
                msg.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(msg, it, ChatroomMessageType.ConstTextMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstImgMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                // A record whose url is empty is skipped even if other image data is present.
                val imgInfo = Gson().fromJson(roomMsgInfo.content, ImageInfoKit::class.java)
                if (TextUtils.isEmpty(imgInfo.url)) {
                    return@forEach
                }
                val msg = ChatroomImage(imgInfo.url)
                msg.extra = buildRoomExtra(roomMsgInfo.extra)
                msg.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(msg, it, ChatroomMessageType.ConstImgMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstAdLiveMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val linkInfo = Gson().fromJson(roomMsgInfo.content, ChatroomAdLive::class.java)
                // Ad branches here also skip the UserInfo and extra steps.
                linkInfo.roomtype = 1
                chatListAdapter.addMessage(
                    buildMessage(linkInfo, it, ChatroomMessageType.ConstAdLiveMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstAdLinkMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val linkInfo = Gson().fromJson(roomMsgInfo.content, ChatroomAdLink::class.java)
                linkInfo.roomtype = 1
                chatListAdapter.addMessage(
                    buildMessage(linkInfo, it, ChatroomMessageType.ConstAdLinkMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstImgTxtMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val imgTxt = Gson().fromJson(it.msgOriContent, ChatroomImgTxt::class.java)
                if (TextUtils.isEmpty(imgTxt.img.getmThumUri()) &&
                    TextUtils.isEmpty(imgTxt.img.imageUri) &&
                    TextUtils.isEmpty(imgTxt.txt)
                ) {
                    return@forEach
                }
                imgTxt.extra = buildRoomExtra(imgTxt.extra)
                imgTxt.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(imgTxt, it, ChatroomMessageType.ConstImgTxtMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstNewImgTxtMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val imgTxt = Gson().fromJson(it.msgOriContent, ChatroomNewImgTxt::class.java)
                if (TextUtils.isEmpty(imgTxt.img.getmThumUri()) &&
                    TextUtils.isEmpty(imgTxt.img.imageUri) &&
                    TextUtils.isEmpty(imgTxt.txt)
                ) {
                    return@forEach
                }
                imgTxt.extra = buildRoomExtra(imgTxt.extra)
                imgTxt.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(imgTxt, it, ChatroomMessageType.ConstNewImgTxtMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstNewImgMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val image = Gson().fromJson(it.msgOriContent, ChatroomNewImage::class.java)
                if (TextUtils.isEmpty(image.imageUri) && TextUtils.isEmpty(image.getmThumUri())) {
                    return@forEach
                }
                image.extra = buildRoomExtra(roomMsgInfo.extra)
                image.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(image, it, ChatroomMessageType.ConstNewImgMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstWhisperTxtMsg) {
                // Whisper text reads txt from RoomWhisperTextInfo, as in showHistoryData.
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomWhisperTextInfo::class.java)
                val msg =
                    ChatroomWhisperTxt.obtain(EmojiUtils.decode(roomMsgInfo.txt), buildRoomExtra(roomMsgInfo.extra))
                msg.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(msg, it, ChatroomMessageType.ConstWhisperTxtMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstWhisperImgMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val image = Gson().fromJson(it.msgOriContent, ChatroomWhisperImg::class.java)
                if (TextUtils.isEmpty(image.imageUri) && TextUtils.isEmpty(image.getmThumUri())) {
                    return@forEach
                }
                image.extra = buildRoomExtra(roomMsgInfo.extra)
                image.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(image, it, ChatroomMessageType.ConstWhisperImgMsg)
                )
            } else if (it.objectName == ChatroomMessageType.ConstWhisperImgTxtMsg) {
                val roomMsgInfo = Gson().fromJson(it.msgOriContent, RoomTextContentInfo::class.java)
                val imgTxt = Gson().fromJson(it.msgOriContent, ChatroomWhisperImgTxt::class.java)
                if (TextUtils.isEmpty(imgTxt.img.getmThumUri()) &&
                    TextUtils.isEmpty(imgTxt.img.imageUri) &&
                    TextUtils.isEmpty(imgTxt.txt)
                ) {
                    return@forEach
                }
                imgTxt.extra = buildRoomExtra(imgTxt.extra)
                imgTxt.userInfo = UserInfo(
                    roomMsgInfo.user.id,
                    roomMsgInfo.user.name,
                    Uri.parse(roomMsgInfo.user.portrait)
                )
                chatListAdapter.addMessage(
                    buildMessage(imgTxt, it, ChatroomMessageType.ConstWhisperImgTxtMsg)
                )
            }
        }
    }

    // Rewrites the message extra JSON with room type 1.
    private fun buildRoomExtra(extra: String): String {
        // Gson drops JSON keys that MessageExtra does not declare, so those keys are not in the
        // returned string.
        val messageExtra = Gson().fromJson(extra, MessageExtra::class.java)
        // Whatever roomType the stored extra carried is overwritten; for example, 0 or 2 both
        // become 1.
        messageExtra.roomType = 1
        // A new Gson with default settings leaves out null fields, so the output can have fewer
        // keys than the input.
        return Gson().toJson(messageExtra)
    }

    /**
     * Shared by both loaders and by subclasses. The content may be null, and objName should be the
     * history record's message type constant.
     */
    protected fun buildMessage(
        chat: MessageContent?,
        messageHistory: MessageHistory,
        objName: String
    ): Message {
        // The conversation id comes from ChatRoomManager at call time, and the type is always
        // CHATROOM.
        val data = Message.obtain(
            ChatRoomManager.getChatRoomId(),
            Conversation.ConversationType.CHATROOM, chat
        )
        // The stored UID is kept as the message uId, so records can be matched to the same message
        // elsewhere by id.
        data.uId = messageHistory.msgUID
        data.senderUserId = messageHistory.fromUserId
        // targetId, first set by Message.obtain to the chatroom id, is replaced here with the
        // history record's toUserId.
        data.targetId = messageHistory.toUserId
        // msgTimestamp becomes sentTime through toLong(), so the adapter orders and labels
        // messages by the stored time.
        data.sentTime = messageHistory.msgTimestamp.toLong()
        data.objectName = objName
        return data
    }


    // Drops a trailing chatroom welcome message from the adapter's list.
    protected fun removeWelcomeMessage() {
        // Any exception while reading or changing the list is printed and swallowed, so callers
        // never see a failure.
        try {
            val messages = chatListAdapter.getMessages()
            // An empty list is left as is.
            if (messages.size > 0) {
                // Only the last entry is checked, and only this exact objectName string counts as
                // a welcome message.
                if (messages[messages.size - 1].objectName == "RC:Chatroom:Welcome") {
                    if ((messages.size - 1) <= messages.size) {
                        // After removal the adapter is not notified here; the caller must refresh
                        // the view.
                        messages.removeAt(messages.size - 1)
                    }
                }
            }
        } catch (e: Exception) {
            // The stack trace goes to standard error only, and the method returns normally.
            e.printStackTrace()
        }
    }
}
