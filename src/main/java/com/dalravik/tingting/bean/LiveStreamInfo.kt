package com.dalravik.tingting.bean

/**百度直播相关的数据*/
//拉取百度流地址相关的json bean
data class LiveStreamInfo(val url: String, val ak: String)
