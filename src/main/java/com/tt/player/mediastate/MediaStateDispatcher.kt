/*
 * Sends media state changes out to plain callbacks. A MediaStateBean set on the shared LiveData
 * reaches an observer, which calls every registered listener with its media id and state. The
 * listener list and the LiveData live in this singleton, so all callers share them.
 */
package com.tt.player.mediastate

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.NonNull
import com.tt.player.bean.MediaStateBean

object MediaStateDispatcher {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField val instance = this

    private var listeners = mutableListOf<(String, Int) -> Unit>()

    private val mediaStateLiveData = MutableLiveData<MediaStateBean>()

    private fun notifyListeners(mediaStateBean: MediaStateBean?) {
        if (listeners.isNotEmpty()) {
            listeners.forEach {
                // A null value is skipped, so listeners never receive a missing bean.
                mediaStateBean?.apply {
                    it.invoke(mediaId, mediaState)
                }
            }
        }
    }

    fun addListener(lis: (mediaId: String, state: Int) -> Unit) {
        if (!listeners.contains(lis)) {
            listeners.add(lis)
        }
    }

    fun removeListener(lis: (mediaId: String, state: Int) -> Unit) {
        if (listeners.contains(lis)) {
            listeners.remove(lis)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    //不同的observe机制
    fun observe(@NonNull owner: LifecycleOwner) {
        try {
            // Each call adds a new observer, so observing twice doubles every notification.
            getLiveData().observe(owner, createLambdaObserver())
        } catch (e:IllegalArgumentException) {

        }
    }

    fun getLiveData() :MutableLiveData<MediaStateBean> {return mediaStateLiveData}

    fun createObserver() : Observer<MediaStateBean> = MediaStateObserver()

    fun createLambdaObserver() : Observer<MediaStateBean> = Observer{
        notifyListeners(it)
    }

    class MediaStateObserver internal constructor() :Observer<MediaStateBean> {

        override fun onChanged(t: MediaStateBean?) {
            MediaStateDispatcher.notifyListeners(t)
        }
    }

}
