/*
 * Data class holding a read-only list of id strings.
 */
package com.dalravik.tingting.bean

data class AlbumAndProgramIdsBean(
    val list:List<String>
)
