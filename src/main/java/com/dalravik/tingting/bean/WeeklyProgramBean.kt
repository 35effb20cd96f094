/*
 * Pairs a station's info with its program schedule grouped by day.
 */
package com.dalravik.tingting.bean

data class WeeklyProgramBean(
    var info: RadioInfo,
    val list: List<ProgramsInDay>
)
