package com.dalravik.tingting.chatroom.utils

/**
 * Wire names (objectName) of the chat room message types that history records are turned back
 * into messages for.
 */
object ChatroomMessageType {
    const val ConstTextMsg = "RC:TxtMsg"
    const val ConstImgMsg = "TT:ImgMsg"
    const val ConstImgTxtMsg = "TT:ImgTxtMsg"
    const val ConstNewImgMsg = "TT:NewImgMsg"
    const val ConstNewImgTxtMsg = "TT:NewImgTxtMsg"
    const val ConstAdLiveMsg = "TT:AdLiveMsg"
    const val ConstAdLinkMsg = "TT:AdLinkMsg"
    const val ConstWhisperTxtMsg = "TT:WhisperTxtMsg"
    const val ConstWhisperImgMsg = "TT:WhisperImgMsg"
    const val ConstWhisperImgTxtMsg = "TT:WhisperImgTxtMsg"
}
