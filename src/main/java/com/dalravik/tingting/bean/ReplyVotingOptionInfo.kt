package com.dalravik.tingting.bean

/**
 * @param total 总票数;
 * @param select 当前选中投票信息
 */
data class ReplyVotingOptionInfo(val total: Int, val select: ReplySelectInfo)
