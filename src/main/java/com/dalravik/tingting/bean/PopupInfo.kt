/*
 * Holds a popup's integer type plus four immutable String fields.
 */
package com.dalravik.tingting.bean

data class PopupInfo(val type : Int,val activity_id:String,val title :String,val content:String,val img:String)
