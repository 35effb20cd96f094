package com.dalravik.tingting.ui.activity

import android.content.Context
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.WeeklyProgramBean
import io.rong.imlib.RongIMClient
import org.greenrobot.eventbus.EventBus

/**
 * Reads the app's runtime state: the chat connection's start state and the playlist that the
 * player of a given album type shows.
 */
class RuntimeStateManager private constructor() {

    /** Maps the chat connection status to its start state; a missing status counts as not started. */
    fun isNimStarted(context: Context): NimStartState {
        return when (ChatRoomManager.getConnectionStatus()) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> NimStartState.STARTED
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING -> NimStartState.STARTING
            else -> NimStartState.NOT_STARTED
        }
    }

    /** The radio (type 3) plays the days of the last weekly program posted; other types have none here. */
    fun getPlaylist(type: Int): List<ProgramsInDay> {
        if (type != 3) return emptyList()
        return EventBus.getDefault().getStickyEvent(WeeklyProgramBean::class.java)?.list ?: emptyList()
    }

    companion object {
        private val instance = RuntimeStateManager()

        @JvmStatic
        fun getInstance(): RuntimeStateManager = instance
    }
}
