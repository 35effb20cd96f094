/*
 * Callbacks for a notice click, a play click and a statistics event report; extraInfo on the
 * report may be left out by callers and then arrives as null.
 */
package com.dalravik.tingting.ui.view

import com.dalravik.tingting.bean.InteractionNoticeInfo

import java.util.HashMap

interface InteractionEventListener {
    fun noticeClick(notice:InteractionNoticeInfo)

    fun callbackEventStatics(
        actionEvent: ActionEventEnum,
        eventTypeEnum: EventTypeEnum,
        blockSourceId: Int,
        blockLocation: Int,
        extraInfo: HashMap<String, Any>? = null
    )
    fun playClick(type: Int,id: String,blockLocation: Int,blockSource: String)
}
