package com.dalravik.tingting.bean

/**
 * Both 1 and 0 mean success; succ tells which like state now holds.
 */
data class LikeDataInfo(
    val succ:Int// 1 点赞成功 0 取消点赞成功
)
