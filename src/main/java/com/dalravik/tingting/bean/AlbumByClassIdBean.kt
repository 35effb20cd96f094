/*
 * Groups a class's albums into best recommended and latest updated lists, plus its categories.
 */
package com.dalravik.tingting.bean

data class AlbumByClassIdBean(
    val best_recommend: List<AlbumInfo>,
    val latest_update: List<AlbumInfo>,
    val category: List<Category>
)
