package com.dalravik.tingting.bean

/**
 * @package com.dalravik.tingting.bean
 * @fileName:ActivityFlagEnum
 */
enum class ActivityFlagEnum {
    /**
     * Inserting constants before existing ones shifts the ordinals of the later ones.
     */
    PUSH,//推送外跳
    LIVE_MODE,//生活模式播放跳转
    VOD_MOVE //点播 移动端处理特别跳转
}
