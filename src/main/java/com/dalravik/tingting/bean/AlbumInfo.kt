/*
 * Immutable album summary whose generated equality compares all seven fields, including the anchor
 * list.
 */
package com.dalravik.tingting.bean

data class AlbumInfo(val cover: String,
                     val h_album_id: String,
                     val title: String,//标题
                     val description: String,//描述
                     val anchor: List<String>,//作者
                     val audio_num: Int,//总集
                     val apt: String)
