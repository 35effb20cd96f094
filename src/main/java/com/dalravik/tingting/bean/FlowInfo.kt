/*
 * Holds one flow entry made of an id, a FlowUserInfo user and a text.
 */
package com.dalravik.tingting.bean

data class FlowInfo(
    val id: String,
    val user: FlowUserInfo,
    val text: String
) {
    override fun toString(): String {
        return "FlowInfo(id=$id, user=$user, text=$text)"
    }
}
