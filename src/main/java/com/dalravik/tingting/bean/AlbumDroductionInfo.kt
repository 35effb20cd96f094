/*
 * Pairs a count, num, with a list of DroductionDetailsInfo entries.
 */
package com.dalravik.tingting.bean

data class AlbumDroductionInfo(
    val num: Int,
    val list: List<DroductionDetailsInfo>
)
