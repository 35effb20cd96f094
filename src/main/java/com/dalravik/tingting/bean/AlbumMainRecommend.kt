/*
 * Album record for recommendations that adds recommend_pic to AlbumInfo's fields but has no apt.
 */
package com.dalravik.tingting.bean

data class AlbumMainRecommend(val recommend_pic: String,
                              val cover: String,
                              val h_album_id: String,
                              val title: String,
                              val description: String,
                              val anchor: List<String>,
                              val audio_num: Int,//总集
                              var is_subscribe: Int)
