package com.dalravik.tingting.ui.activity

/**
 * 电台直播列表页Keys
 */
object BroadcastLivingListKeys{

    /**
     * 顶部返回按钮文字keys
     */
    const val backKey = "BroadcastLivingListActivity_back_key"

}
