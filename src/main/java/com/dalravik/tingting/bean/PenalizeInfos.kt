package com.dalravik.tingting.bean

//被禁言了

data class PenalizeInfos( val is_muted:Int, val tips : String)
