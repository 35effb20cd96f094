/*
 * Holds one hot-list top entry as an immutable data class whose constructor fields supply
 * equality, hashing and copy.
 */
package com.dalravik.tingting.bean

/**
 * Only type, content, title and is_acting are required; the rest default to empty strings, zero or
 * a null anchor list.
 */
data class HotListTopBean(val type: Int,
                          val content: String,
                          val title: String,
                          val is_acting: Int,
                          val content_category: String = "",
                          val content_source: String = "",
                          val album_type: Int = 0,
                          val anchor: List<String>? = null,
                          val pay_type: Int = 0,
                          val radio_id: String = "",
                          val radio_name: String = "")
