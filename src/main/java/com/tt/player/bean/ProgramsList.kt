/*
 * Holds three program lists, where only yesterday and today can be reassigned.
 */
package com.tt.player.bean

data class ProgramsList(
    var yesterday: List<ProgramInfo>,
    var today: List<ProgramInfo>,
    val tomorrow: List<ProgramInfo>
)
