/*
 * Holds one recommended host; is_follow is the only var, so only it can change after creation.
 */
package com.dalravik.tingting.bean

data class HostRecommendInfo
(
        val user_id:String,
        val nick_name:String,
        val face_url:String,
        var is_follow:Int
)
