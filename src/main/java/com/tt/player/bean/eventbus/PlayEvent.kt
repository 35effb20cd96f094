package com.tt.player.bean.eventbus

/**
 * A bus event posted when a play request for an album, program or station has succeeded.
 */
class PlayEvent
