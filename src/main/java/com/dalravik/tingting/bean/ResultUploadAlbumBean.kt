package com.dalravik.tingting.bean

/**
 * 操作单专辑返回的基本信息
 */
data class ResultUploadAlbumBean(
    val h_album_id: String,// 专辑h_id
    val album_name: String //专辑名
)
