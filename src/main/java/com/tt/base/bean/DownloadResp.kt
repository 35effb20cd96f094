/*
 * Download details for one audio: whether it can load, its duration, size, URL and sort values.
 */
package com.tt.base.bean

data class DownloadResp(
    val audio_id: String,
    val can_load: Int,
    val duration: Int,
    val audio_size: Int,
    val url: String,
    val album_sort: Int,
    val sort_value: Int)
