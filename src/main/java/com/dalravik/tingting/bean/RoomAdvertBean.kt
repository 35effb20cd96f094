/*
 * Holds one advert's fields as read-only strings, compared by value.
 */
package com.dalravik.tingting.bean

data class RoomAdvertBean(
    val ad_id: String,
    val cover_url: String,
    val title: String,
    val link_url: String,
    val ad_name: String,
    val ad_type: String
)
