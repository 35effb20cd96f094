/*
 * Immutable record of eight string fields, with generated equality, hashing and copy.
 */
package com.dalravik.tingting.bean

data class DroductionDetailsInfo(
    val h_id: String,
    val type: String,
    val cover: String,
    val name: String,
    val intro: String,
    val radio_name: String,
    val album_class: String,
    val apt: String
)
