package com.tt.player.bean.eventbus

import android.support.v4.media.MediaMetadataCompat

/**
 * A bus for album retention page player information.
 */
class AudioPlayEvent(currentMedia: MediaMetadataCompat? = null,
                     state: Int = 1,
                     isCompletion: Int = 0) {
    /**
     * All three default when omitted: no media, state 1, completion 0.
     */
    var mMediaData: MediaMetadataCompat? = currentMedia
    var mState: Int = state
    var mCompletion: Int = isCompletion
}
