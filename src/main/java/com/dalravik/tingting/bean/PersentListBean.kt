/*
 * One list entry; pay_date is a Long, progress an Int.
 */
package com.dalravik.tingting.bean

data class PersentListBean( val h_album_id :String,val title :String,val cover :String,val pay_date :Long,
val tt_order_id:String,val progress:Int)
