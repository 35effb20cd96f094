package com.dalravik.tingting.bean

/**
 * Flags such as is_edited are Int 1 or 0, not Boolean.
 */
data class DynamicDetailInfo(
    var id: String,
    var c_time: Int,
    var is_edited: Int,// 是否编辑动态，是1 否0
    var user: DynamicUserInfo,
    var timeline_type: Int,// 贴子类型 1：系统公告 2：普通帖子 3：电台/栏目页-转发 4：电台/栏目分享 5：转发
    var content: DynamicContentInfo,
    var like: DynamicLikeInfo,
    var server_time: Int// 服务时间
)
