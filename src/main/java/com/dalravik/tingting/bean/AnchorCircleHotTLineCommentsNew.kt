/*
 * One comment entry, made of an id, the posting user's DynamicUserInfo and the comment text.
 */
package com.dalravik.tingting.bean

data class AnchorCircleHotTLineCommentsNew(var id:String,var user:DynamicUserInfo,var text:String)
