/*
 * Pairs one date string with the programs listed under it.
 */
package com.tt.player.bean

data class ProgramsInDay(
    val date: String,
    val list: List<ProgramInfo>
)
