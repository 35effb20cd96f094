/*
 * Named category with an icon, holding a list of AlbumInfo entries.
 */
package com.dalravik.tingting.bean

data class Category(
    val h_class_id: String,
    val name: String,
    val icon: String,
    val data: List<AlbumInfo>
)
