/*
 * Receives one statistics event as nine separate values instead of one EventStaticsBean. The last
 * five parameters have defaults, so a caller may pass only the first four. Classes that override
 * the method inherit these defaults and cannot declare their own.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.ui.view.ActionEventEnum
import com.dalravik.tingting.ui.view.EventTypeEnum

interface EventStaticsCallback {
    fun callbackEventStatics( actionEvent: ActionEventEnum, eventType: EventTypeEnum, modulePosition: Int, itemPosition: Int, dataMaps: HashMap<String, Any>? = null,channelID:String = "",channelName:String = "",info:Any? = null,style:Int = 0)
}
