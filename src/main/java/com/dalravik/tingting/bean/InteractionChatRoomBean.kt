package com.dalravik.tingting.bean

/**
 * Chat room data: chat list, ongoing, notice and back entries.
 * */
data class InteractionChatRoomBean(
    val list1: ArrayList<InteractionChatListInfo>,
    val list2: ArrayList<InteractioningListInfo>,
    val list3: ArrayList<InteractionNoticeInfo>,
    val list4: ArrayList<InteractionBackInfo>
)
