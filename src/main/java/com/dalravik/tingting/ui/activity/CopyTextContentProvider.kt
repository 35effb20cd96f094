/*
 * Extracts the copyable text of a chat message by matching its object name and casting its content
 * to the corresponding message type.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.chatroom.message.ChatroomImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomWhisperTxt
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class CopyTextContentProvider(private val message: Message) : () -> String {
    /**
     * Unrecognised object names yield an empty string, and the trailing elvis also turns a null
     * text field into an empty string.
     */
    override fun invoke(): String = when (message.objectName) {
        "TT:ImgTxtMsg" -> (message.content as ChatroomImgTxt).txt
        "TT:NewImgTxtMsg" -> (message.content as ChatroomNewImgTxt).txt
        "RC:TxtMsg" -> (message.content as TextMessage).content
        "TT:WhisperTxtMsg" -> (message.content as ChatroomWhisperTxt).txt
        "TT:WhisperImgTxtMsg" -> (message.content as ChatroomWhisperImgTxt).txt
        else -> ""
    } ?: ""
}
