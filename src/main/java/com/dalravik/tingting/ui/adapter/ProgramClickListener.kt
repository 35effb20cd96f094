/*
 * Callback that hands back a list position along with its ProgramInfo item.
 */
package com.dalravik.tingting.ui.adapter

import com.tt.player.bean.ProgramInfo

interface ProgramClickListener {
    fun onProgramClick(position: Int, programInfo: ProgramInfo)
}
