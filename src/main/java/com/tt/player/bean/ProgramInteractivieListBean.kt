/*
 * Splits interactive programs into a live list and a forenotice list.
 */
package com.tt.player.bean

data class ProgramInteractivieListBean(
    val live: List<ProgramInteractiveBean>,
    val forenotice: List<ProgramInteractiveBean>
)
