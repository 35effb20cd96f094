/*
 * Immutable value pairing a name with a list of AlbumInfo entries.
 */
package com.dalravik.tingting.bean

data class Refer(
    val name: String,
    val list: List<AlbumInfo>
)
