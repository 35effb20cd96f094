/*
 * Holds one content item, either a single episode or an album, with display data and no behavior
 * beyond the data class's generated members.
 */
package com.dalravik.tingting.bean

/**
 * Equality and copy cover all fifteen properties, including the isShowAudioTitle display flag.
 */
data class ProductionDataBean(val albumNumber: Int,//专辑号
                          val audioNumber: Int,//单集号
                          val h_id: String, //单集id
                          val type: String, //类型 voice 单集 more 专辑
                          val cover: String,
                          val name: String,
                          val intro: String,
                          val radio_name: String,
                          val album_class: String,
                          val apt: String,
                          val date: Int,
                          val duration: Int,
                          val is_free: Int,
                          val h_prev_id: String,
                          val isShowAudioTitle:Boolean)
