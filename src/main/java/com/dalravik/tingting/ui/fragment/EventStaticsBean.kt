/*
 * An immutable record of one statistics event, holding the same nine values that
 * EventStaticsCallback.callbackEventStatics takes, in the same order. Because it is a data class,
 * equals, hashCode and copy cover all nine properties, and dataMaps and info may be null.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.ui.view.ActionEventEnum
import com.dalravik.tingting.ui.view.EventTypeEnum

data class EventStaticsBean constructor(
    val actionEvent: ActionEventEnum,
    val eventType: EventTypeEnum,
    val modulePosition: Int,
    val itemPosition: Int,
    val dataMaps: HashMap<String, Any>?,
    val channelID: String,
    val channelName: String,
    val info: Any?,
    val style: Int)
