/*
 * Immutable data holder with seven non-null string fields, compared by value.
 */
package com.dalravik.tingting.bean

data class RecommendBean(
    val h_album_id: String,
    val file_url: String,
    val title: String,
    val label: String,
    val origin_price: String,
    val price: String,
    val description: String
    )
