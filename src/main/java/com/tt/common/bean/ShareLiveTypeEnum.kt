package com.tt.common.bean

//分享互动直播类型
enum class ShareLiveTypeEnum(val value: Int) {
    /**
     * The value codes run from 1 to 3, and no entry uses 0.
     */
    INTERAC_LIVE_PREVIEW(1), // 预览
    INTERAC_LIVE_LIVING(2), //直播中
    INTERAC_LIVE_PLAYBACK(3)  //回放
}
