/*
 * Provides a FrameLayout base for interaction views, with helpers that send click and exposure
 * statistics through mCallBack and build shared analytics parameters. Subclasses set mCallBack;
 * while it is null, both event helpers do nothing.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication

open class InteractioningBaseView : FrameLayout {


    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    protected var mCallBack: InteractionEventListener? = null
    /**
     * 点击类埋点
     */
    protected fun clickEventStatistics(eventType:EventTypeEnum, blockIndex : Int = -1, itemIndex : Int = -1, map: HashMap<String, Any> ?= null){
        // When the caller omits them, block and item indices default to -1 and the extra map to
        // null.
        mCallBack?.callbackEventStatics(ActionEventEnum.ACTION_EVENT_CLICK,eventType,blockIndex,itemIndex,map)
    }

    /**
     * 曝光类埋点
     */
    protected fun exposureEventStatistics(eventType:EventTypeEnum, blockIndex : Int = -1, itemIndex : Int = -1, map: HashMap<String, Any> ?= null){
        mCallBack?.callbackEventStatics(ActionEventEnum.ACTION_EVENT_EXPOSURE,eventType,blockIndex,itemIndex,map)
    }

    /**
     * block类 公共参数
     */
    protected fun buildBlockParams(blackName: String): HashMap<String, Any> {
        // The result holds block_name and channel_name, where channel_name is the chat room title
        // from getChannelName.
        val map = HashMap<String, Any>()
        map.put("block_name", blackName)
        map.put("channel_name", getChannelName())
        return map
    }

    /**
     * 获取频道名字
     */
    protected fun getChannelName(): String {
        // Returns the chat room string for every caller, independent of the calling view.
        return TTApplication.getAppResources().getString(R.string.player_more_share_history_chat_room_text)
    }

    /**
     * 获取模块名字
     */
    protected fun getBlockName(blackIndex: Int): String {
        // Indices 1 to 4 map to their block name strings. Any other index, including the -1
        // default of the event helpers, returns an empty string.
        var blockName = ""
        when(blackIndex){
            1 -> blockName = TTApplication.getAppResources().getString(R.string.interaction_block_name_1)
            2 -> blockName = TTApplication.getAppResources().getString(R.string.interaction_block_name_2)
            3 -> blockName = TTApplication.getAppResources().getString(R.string.interaction_block_name_3)
            4 -> blockName = TTApplication.getAppResources().getString(R.string.interaction_block_name_4)
        }
        return blockName
    }

}
