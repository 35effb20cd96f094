/*
 * Pairs an integer total with a mutable list of DownloadableAudio items.
 */
package com.dalravik.tingting.bean

data class BatchDownBean(
    val total: Int,
    val list: MutableList<DownloadableAudio>
)
