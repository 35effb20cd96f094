/*
 * Key-value pair whose toString prints both values in single quotes.
 */
package com.dalravik.tingting.bean

data class BroadcastingClassifyBean(
    val key: String,
    val value: String
)  {
    override fun toString(): String {
        return "BroadcastingClassifyBean(key='$key', value='$value')"
    }
}
