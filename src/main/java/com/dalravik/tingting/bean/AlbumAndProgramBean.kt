package com.dalravik.tingting.bean

/**
 * 专辑与节目的bean
 */
data class AlbumAndProgramBean(
    val list:MutableList<AlbumAndProgramInfo>
)
