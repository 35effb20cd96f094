/*
 * Holds ten immutable present-album fields; progress is an Int and expired_date a String.
 */
package com.dalravik.tingting.bean

data class PersentAlbumInfo(val h_album_id :String,val h_present_id :String,val title :String,val cover :String,
val progress :Int,val person:String,val description:String,val present_msg:String,val present_holder:String,val expired_date:String)
