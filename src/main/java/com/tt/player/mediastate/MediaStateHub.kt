/*
 * Does the same fan-out as MediaStateDispatcher but keeps its own listener list and LiveData.
 * States set here reach only listeners added here. A value set on the LiveData goes to each
 * lifecycle-bound observer, and that observer calls every listener with the media id and state.
 */
package com.tt.player.mediastate

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.NonNull
import com.tt.player.bean.MediaStateBean

object MediaStateHub {

    private var listeners = mutableListOf<(String, Int) -> Unit>()

    private val mediaStateLiveData = MutableLiveData<MediaStateBean>()


    private fun notifyListeners(mediaStateBean: MediaStateBean?) {
        if (listeners.isNotEmpty()) {
            listeners.forEach {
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

    fun getLiveData() : MutableLiveData<MediaStateBean> = mediaStateLiveData

    private fun createObserver() :Observer<MediaStateBean> = Observer {
        notifyListeners(it)
    }

    fun observe(@NonNull owner: LifecycleOwner) {
        try {
            // Each call attaches a new observer, so repeated calls multiply notifications. An
            // IllegalArgumentException from LiveData is ignored.
            getLiveData().observe(owner, createObserver())
        }catch (e:IllegalArgumentException){}
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(lis: (mediaId: String, state: Int) -> Unit) {
        if (listeners.contains(lis)) {
            listeners.remove(lis)
        }
    }
}
