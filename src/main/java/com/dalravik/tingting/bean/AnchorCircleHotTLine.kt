/*
 * Mutable record of one hot timeline post, nesting user, content, comment and like data.
 */
package com.dalravik.tingting.bean

/**
 * Only isUploadStatistics has a default (false), so constructor calls may leave it out.
 */
data class AnchorCircleHotTLine(
        var id: String,
        var c_time: Int,//发表动态的 时间戳(s 单位)
        var is_edited: String,
        var user: DynamicUserInfo,
        var timeline_type: Int,
        var content: DynamicContentInfo,
        var comments: AnchorCircleHotTLineComments,
        var like: DynamicLikeInfo,
        var server_time: Int,
        var isUploadStatistics: Boolean = false
)
