package com.dalravik.tingting.bean

/**
 *  主播圈数据
 */

data class AnchorCircleListInfo(var total:Int,var id:String,var c_time:Int,var is_edited:Int,var user:DynamicUserInfo,
                                var timeline_type:Int,var content:DynamicContentInfo,var comments:AnchorCircleHotTLineComments,
                                var like:DynamicLikeInfo,var apt:String,var server_time:Int,var isUploadStatistics:Boolean = false)
