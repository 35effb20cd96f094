/*
 * Nine mutable properties: gender, follow_num, fans_num, is_living and is_follow are Int, the rest
 * String.
 */
package com.dalravik.tingting.bean

data class LiveAnchorInfoa(var h_user_id: String, var gender: Int, var face_url: String, var nickname: String,
                           var follow_num: Int, var fans_num: Int, var is_living: Int,
                           var cur_h_live_id: String, var is_follow: Int)
