/*
 * Pairs one date string with that day's ProgramInfo entries.
 */
package com.dalravik.tingting.bean

data class ProgramsInDay(val date: String, val list: List<ProgramInfo>)
