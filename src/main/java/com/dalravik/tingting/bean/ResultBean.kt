/*
 * Copies six AlbumDetail fields, by position, into a new AlbumEvent.
 */
package com.dalravik.tingting.bean

import com.tt.player.bean.eventbus.AlbumEvent

fun AlbumDetail.toAlbumEvent(): AlbumEvent {
    return AlbumEvent(
        cover,
        h_album_id,
        title,
        anchor,
        is_subscribe,
        is_free,
    )
}
