/*
 * Posts player events on the default EventBus. Album events are also sticky and saved as JSON in
 * PreferenceStore. getStickyAlbum reads the latest album from memory, while getSavedAlbum reads
 * the saved copy, which outlives the in-memory sticky event.
 */
package com.tt.player.event

import android.text.TextUtils

import com.google.gson.Gson
import com.tt.common.prefs.PreferenceStore
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.eventbus.PlaylistEvent

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class PlayerEventBus {
    constructor()
    companion object PlayerEventBusCompanion {
        private const val ALBUM_JSON_KEY = "com.dalravik.tingting.ALBUM_JSON_KEY"
        @JvmStatic
        fun getStickyAlbum(): AlbumEvent? {
            return getEventBus().getStickyEvent(AlbumEvent::class.java)
        }
        @JvmStatic
        fun getSavedAlbum(): AlbumEvent? {
            // A missing or empty string gives null; malformed JSON makes Gson throw to the caller.
            val json = PreferenceStore.getString(ALBUM_JSON_KEY)
            if(!TextUtils.isEmpty(json)) {
                return Gson().fromJson(json, AlbumEvent::class.java)
            }
            return null
        }
        @JvmStatic
        fun postPlaylist(event: PlaylistEvent) {
            getEventBus().post(event)
        }
        @JvmStatic
        fun postAlbum(event: AlbumEvent) {
            // A sticky post replaces the earlier AlbumEvent, so getStickyAlbum returns the latest
            // album.
            getEventBus().postSticky(event)
            saveAlbumAsync(event)
        }
        @JvmStatic
        fun postAudio(event: AudioEvent) {
            getEventBus().post(event)
        }
        private fun getEventBus(): EventBus {
            return EventBus.getDefault()
        }
        private fun saveAlbumAsync(event: AlbumEvent) {
            // The write runs on the io scheduler, so a getSavedAlbum call right after postAlbum
            // may still read the older JSON.
            Completable.fromAction { writeAlbumJson(event) }.subscribeOn(Schedulers.io()).subscribe()
        }
        private fun writeAlbumJson(event: AlbumEvent) {
            val json = Gson().toJson(event)
            PreferenceStore.putString(ALBUM_JSON_KEY, json)
        }
    }
}
