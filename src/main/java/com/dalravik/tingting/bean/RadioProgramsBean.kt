/*
 * Pairs one station's info with its replaceable list of programs.
 */
package com.dalravik.tingting.bean

data class RadioProgramsBean(
    val info: RadioInfo,
    var list: ProgramsList
)
