package com.tt.player.bean.eventbus

import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.bean.WeeklyProgramBean

/**
 * A bus, radio view in the main page.
 */
data class RadioEvent(val event: WeeklyProgramBean, var todayProgramInteractList: List<ProgramInteractInfo>? = null)
