/*
 * Holds ProgramInfo lists for yesterday, today and tomorrow; only tomorrow cannot be reassigned.
 */
package com.dalravik.tingting.bean

data class ProgramsList(var yesterday: List<ProgramInfo>, var today: List<ProgramInfo>, val tomorrow: List<ProgramInfo>)
