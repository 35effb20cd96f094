package com.tt.player.bean.eventbus

import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.bean.WeeklyProgramBean

/**
 * A bus, radio view in the main page.
 */
data class RadioEvent(val event: WeeklyProgramBean, var todayProgramInteractList: List<ProgramInteractInfo>? = null) {
    /** Which change this event tells of, one of the RADIO_ACTION_* values; a new weekly program by default. */
    var action: Int = RADIO_ACTION_NUMBER_PROGRAMS
    /** Playing position in milliseconds. */
    var progress: Long = 0
    var type: Int = 0
    var description: String? = null
    var historyList: List<HistoryChatRoomInformationBean>? = null

    companion object {
        const val RADIO_ACTION_MINUTE_PROGRESS = 1
        const val RADIO_ACTION_PLAY_COMPLETED = 2
        const val RADIO_ACTION_RADIO_PLAY = 3
        const val RADIO_ACTION_NUMBER_PROGRAMS = 4
        const val RADIO_ACTION_REQUEST_REPLAY_PLAY = 5
        const val RADIO_ACTION_NOTIFY_STATE = 6
        const val RADIO_ACTION_UPDATE_PLAYLIST = 7
        const val RADIO_ACTION_PLAY = 8
        const val RADIO_ACTION_SHARE_ERROR = 9
        const val RADIO_ACTION_HISTORY_UPDATE = 10
    }
}
