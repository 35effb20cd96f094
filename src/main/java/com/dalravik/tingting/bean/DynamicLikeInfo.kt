/*
 * Like state shared by posts and comments, stored as integers rather than booleans.
 */
package com.dalravik.tingting.bean

data class DynamicLikeInfo(
    var is_like: Int,// 是否点赞
    var total: Int// 点赞人数（总数）
)
