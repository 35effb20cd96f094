/*
 * Holds one comment: id, author, text, like data and two Int times.
 */
package com.dalravik.tingting.bean

data class DynamicCommInfo(
        var comment_id: String,
        var c_time: Int,
        var user: DynamicUserInfo,
        var text: String,
        var like: DynamicLikeInfo,
        var server_time:Int
)
