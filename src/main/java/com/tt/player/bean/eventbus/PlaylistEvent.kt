/*
 * Event carrying media items and a flag for adding a header.
 */
package com.tt.player.bean.eventbus

import com.tt.common.media.MediaItem

data class PlaylistEvent(val isAddHeader: Boolean, val list: List<MediaItem>)
