package com.dalravik.tingting.bean

/**
 * Equality covers all three fields, so a changed nickname or avatar makes records unequal.
 */
data class LiveFollowUser(
    var h_user_id: String,//用户ID
    var nickname: String,//用户昵称
    var face_url: String//用户头像url
) {
    var id: Int = 0//直播间ID
    var live_status: Int = 0//直播状态
}
