package com.tt.player.bean.eventbus

import com.tt.common.media.MediaItem

/**
 * A bus for event audio list
 */
class AudioEvent(val title: String, list: List<MediaItem>) {
    /**
     * Keeps the caller's list reference; changes made to that list show here.
     */
    val list: List<MediaItem>

    init {
        this.list = list
    }
}
