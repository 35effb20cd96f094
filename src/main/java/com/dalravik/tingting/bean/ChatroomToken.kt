/*
 * Pairs a user id with its chat room token string, compared by value.
 */
package com.dalravik.tingting.bean

data class ChatroomToken(
    val userId:String,
    val token:String
)
