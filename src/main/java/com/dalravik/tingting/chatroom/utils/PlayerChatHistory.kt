package com.dalravik.tingting.chatroom.utils

import com.dalravik.tingting.bean.MessageHistory

/**
 * Puts a page of the live room's earlier messages, oldest first as the server sends them, above
 * the rows already shown, in the same order, and refreshes the list.
 */
fun PlayerChatUtils.addHistoryData(mesHistListData: MutableList<MessageHistory>) {
    historyLoader.showHistoryData(mesHistListData.asReversed())
}
