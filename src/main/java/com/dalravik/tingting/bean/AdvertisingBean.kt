/*
 * Data class for an advertisement entry with a content type id, file url and content text.
 */
package com.dalravik.tingting.bean

data class AdvertisingBean(
    val content_type_id:Int,
    val file_url:String,
    val content:String
){
    /**
     * Replaces the generated toString and wraps both string fields in single quotes.
     */
    override fun toString(): String {
        return "AdvertisingBean(content_type_id=$content_type_id, file_url='$file_url', content='$content')"
    }
}
