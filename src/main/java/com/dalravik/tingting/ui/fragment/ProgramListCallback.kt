/*
 * A single-method contract that hands a ProgramDoductionInfo to a listener.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.bean.ProgramDoductionInfo

interface ProgramListCallback {
    fun updateProgramList(info: ProgramDoductionInfo)
}
