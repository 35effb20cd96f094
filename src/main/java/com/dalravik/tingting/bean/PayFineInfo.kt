/*
 * Album entry with string prices, sharing PayBean's fields except apt replacing label.
 */
package com.dalravik.tingting.bean

data class PayFineInfo(
    val h_album_id: String,
    val cover: String,
    val title: String,
    val description: String,
    val origin_price: String,
    val price: String,
    val apt: String
)
