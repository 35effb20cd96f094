/*
 * Passes only a successful Picasso load on to ImageShowUtils.ResultCallback, with the isInMemory
 * flag computed before the load began.
 */
package com.dalravik.tingting.chatroom.utils

import com.squareup.picasso.Callback
import com.tt.base.utils.image.ImageShowUtils

class RoomImageCallback(private val callback: ImageShowUtils.ResultCallback, private val isInMemory: Boolean): Callback {
    override fun onSuccess() {
        callback.onResult(isInMemory)
    }

    override fun onError(e: Exception?) {
    }

}
