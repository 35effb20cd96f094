/*
 * Mutable record nesting a user object and a like object among seven plain fields.
 */
package com.dalravik.tingting.bean

data class DynamicCommData(
    var id: String,
    var c_time: Int,
    var user: DynamicUserInfo,
    var reply_user_id: String,
    var reply_user_name: String,
    var text: String,
    var like: DynamicLikeInfo,
    var apt: String,
    var server_time: Int
)
