package com.dalravik.tingting.bean

/**
 * 挑战赛答题游戏：增加答题机会
 */
data class AwardTimesBean(val add_prize: Int, val tips: String, val countDown: Int)
