/*
 * Mutable record of one carousel entry: type id, content, file URL, mp fields.
 */
package com.dalravik.tingting.bean

data class AnchorCircleCarousel (
        var content_type_id: Int,
        var content: String,
        var file_url: String,
        var mp_id: String,
        var mp_path: String
)
