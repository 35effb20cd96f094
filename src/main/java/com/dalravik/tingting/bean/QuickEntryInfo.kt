/*
 * Immutable holder of four required quick entry values, none with defaults.
 */
package com.dalravik.tingting.bean

data class QuickEntryInfo(
    val content_type_id: Int,
    val content: String,
    val file_url: String,
    val name: String
)
