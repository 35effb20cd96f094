/*
 * Success consumer for PlayerViewModel.reloadPlaylist: it reads a PlayAudioBean from the response,
 * passes its list and info to applyParentBean, posts the album and audios on PlayerEventBus, then
 * plays the requested audio with auto-play false.
 */
package com.tt.player.viewmodel

import android.os.Bundle
import com.tt.common.bean.Response
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.bean.PlayAudioBean
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.toAlbumEvent
import com.tt.player.event.PlayerEventBus
import io.reactivex.functions.Consumer

internal class PlaylistLoadCallback(
    private val model: PlayerViewModel,
    private val mediaId: String,
    private val onSuccess: (() -> Unit)?
) : Consumer<Any> {

    override fun accept(o: Any) {
        // Assumes the mapped value is a Response wrapping a PlayAudioBean; any other type throws
        // ClassCastException.
        val response = (o as Response<*>).data as PlayAudioBean
        val info = response.info
        val list = response.list
        // An empty list stops here, so nothing is posted, nothing plays and onSuccess is not
        // called.
        if (list.isEmpty()) {
            return
        }
        AudioMetadataUtils.applyParentBean(list, info)

        PlayerEventBus.postAlbum(info.toAlbumEvent(response.ad))
        PlayerEventBus.postAudio(AudioEvent("", list))

        // When transportControls is null, nothing starts playing, but onSuccess still runs.
        model.transportControls?.playFromMediaId(mediaId, AudioMetadataUtils.putAutoPlay(Bundle(), false))

        onSuccess?.invoke()
    }
}
