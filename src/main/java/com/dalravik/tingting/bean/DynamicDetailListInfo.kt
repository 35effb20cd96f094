/*
 * Models one comment on a post, carrying its author, its like state and a nested set of replies.
 */
package com.dalravik.tingting.bean

data class DynamicDetailListInfo(
    var id: String,
    var c_time: Int,
    var is_hot: Int,// 1是热评，0是非热评
    var user: DynamicUserInfo,
    var text: String,// 评论内容
    var reply: DynamicDetailListReply,//  评论的评论
    var like: DynamicLikeInfo,
    var apt: String,
    var server_time: Int// 服务时间

)
