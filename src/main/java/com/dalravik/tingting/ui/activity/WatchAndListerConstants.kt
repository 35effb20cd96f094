package com.dalravik.tingting.ui.activity

/** The state of a live room's live: on now, announced, or over (PlayerRoomActivity, LiveViewModel). */
enum class WatchAndListerConstants {
    ONTIME,
    ADVANCED,
    FINISHED
}
