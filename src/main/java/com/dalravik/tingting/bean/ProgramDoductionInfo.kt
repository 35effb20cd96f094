/*
 * Holds a count num beside a list of DroductionDetailsInfo entries.
 */
package com.dalravik.tingting.bean

data class ProgramDoductionInfo(
    val num: Int,
    val list: List<DroductionDetailsInfo>
)
