/*
 * Holds a single active_topic string as a plain data bean.
 */
package com.dalravik.tingting.bean

data class TopicData(
        val active_topic:String
)
