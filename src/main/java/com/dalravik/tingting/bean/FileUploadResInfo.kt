/*
 * Mutable data class describing an uploaded file's path, URL and thumbnail URL.
 */
package com.dalravik.tingting.bean

data class FileUploadResInfo(
    var path: String,
    var url: String,
    var thumbnail_url: String
)
