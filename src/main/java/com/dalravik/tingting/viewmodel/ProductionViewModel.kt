/*
 * Loads a user's albums and newest audios through a UserRepository and hands them to an
 * AlbumListCallback, and turns a PlayAudioBean into player events. The UI attaches the three
 * observers to the LiveData getters. Each album result triggers the new-audio request, so
 * setUserId must run before the first album result arrives, or reading the lateinit userId throws.
 * A play result stamps every track with its album's cover, title, anchors and id, then posts album
 * and audio events and plays albumId, which callers must set beforehand.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.NewAudioBean
import com.dalravik.tingting.bean.UserProductionBean
import com.dalravik.tingting.repository.UserRepository
import com.dalravik.tingting.ui.fragment.AlbumListCallback
import com.tt.base.utils.ListJoinUtils
import com.tt.common.net.exception.ApiException2
import com.tt.player.bean.PlayAudioBean
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.toAlbumEvent
import com.tt.player.event.PlayerEventBus

class ProductionViewModel(application: Application) : BaseDetailsViewModel(application) {
    private lateinit var userId: String
    var albumId: String = ""
    private var listener: AlbumListCallback? = null

    private val repository = UserRepository(application)

    fun setUserId(id: String) {
        userId = id
    }

    fun setListener(listener: AlbumListCallback) {
        this.listener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun getUserProductionData(): MutableLiveData<UserProductionBean> = repository.userProduction as MutableLiveData<UserProductionBean>
    fun getErrorLiveData(): MutableLiveData<ApiException2> = repository.errorLiveData
    @Suppress("UNCHECKED_CAST")
    fun getNewAudioLiveData(): MutableLiveData<NewAudioBean> = repository.newAudio as MutableLiveData<NewAudioBean>

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()

    }

    fun loadUserProductions(userId: String) {
        repository.fetchUserProductions(userId, 1, "")
    }

    fun loadUserWorks(userId: String) {
        repository.fetchUserProductions(userId, 2, "")
    }

    fun loadNewAudios(userId: String, apt: String = "") {
        repository.fetchNewAudios(userId, apt)
    }

    private fun postPlayEvents(mAlbum: AlbumEvent, mAudio: AudioEvent) {
        // Sort is forced to 0. The album event is posted before the audio event, and playback of
        // albumId starts last.
        mAlbum.sort = 0
        PlayerEventBus.postAlbum(mAlbum)
        PlayerEventBus.postAudio(mAudio)
        playFromMediaId(albumId)
    }

    val userProductionObserver = Observer<UserProductionBean> { onUserProduction(it) }
    val newAudioObserver = Observer<NewAudioBean> { onNewAudio(it) }
    val playAudioObserver = Observer<PlayAudioBean> { onPlayAudio(it) }

    private fun onUserProduction(bean: UserProductionBean?) {
        bean?.let { listener?.updateAlbumList(it.album_list) }
        // This runs even when bean is null, so a missing album result still requests the new
        // audios.
        loadNewAudios(userId)
    }

    private fun onNewAudio(bean: NewAudioBean?) {
        bean?.let { listener?.updateNewAudioList(it) }
    }

    private fun onPlayAudio(bean: PlayAudioBean?) {
        val parent = bean?.info
        val list = bean?.list
        if (parent != null && list != null) {
            // The anchors are joined once, outside the loop, and the same string is shared by
            // every track.
            val authorJoins = ListJoinUtils.joinToString(parent.anchor)
            list.forEach {
                it.cover = parent.cover
                it.album_title = parent.title
                it.anchors = authorJoins
                it.album_id = parent.h_parent_id
                it.type = 1
            }

            // bean cannot be null here because parent was read from it. The audio event gets an
            // empty first argument and the stamped list.
            postPlayEvents(parent.toAlbumEvent(bean!!.ad), AudioEvent("", list))
        }
    }
}
