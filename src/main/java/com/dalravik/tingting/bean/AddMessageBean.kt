/*
 * Data class holding a single comment_id string.
 */
package com.dalravik.tingting.bean

data class AddMessageBean(val comment_id:String)
