/*
 * Loads the sound TV list through SoundTvRepository and passes the results and failures to the
 * screen callback. The screen calls requestSoundTv and registers soundTvObserver and
 * exceptionObserver on the LiveData from the getters. The list goes to responseSoundTvData, and
 * only errors from the broadcast url reach the callback.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.SoundTvBean
import com.dalravik.tingting.repository.SoundTvRepository
import com.tt.common.net.exception.ApiException2

class SoundTvViewMode(application: Application) : BaseViewModel<SoundTvCallback>(application) {

    private val soundTvRepository = SoundTvRepository()

    /**
     * apt defaults to "" and goes unchanged to loadSoundTvList.
     */
    fun requestSoundTv(apt: String = "") {
        this.soundTvRepository.loadSoundTvList(apt)
    }

    fun getSoundTvRepository(): SoundTvRepository {
        return soundTvRepository
    }

    fun getExceptionLiveData(): MutableLiveData<ApiException2> {
        return soundTvRepository.errorLiveData
    }

    override fun onCleared() {
        super.onCleared()
        this.soundTvRepository.clearDisposables()
    }

    fun getSoundTvLiveData(): MutableLiveData<List<SoundTvBean>> {
        return this.soundTvRepository.soundTvList
    }

    val soundTvObserver: Observer<List<SoundTvBean>> = Observer {
        onSoundTvListChanged(it)
    }

    /**
     * A null list is ignored, while an empty one still reaches the callback.
     */
    private fun onSoundTvListChanged(list: List<SoundTvBean>?) {
        if (list != null) {
            getReference()?.responseSoundTvData(list)
        }
    }

    val exceptionObserver: Observer<ApiException2> = Observer {
        onExceptionChanged(it)
    }

    private fun onExceptionChanged(exception: ApiException2?) {
        if (exception != null) {
            // Errors from any other url are dropped, and a null message is passed on as "".
            if (exception.url == getSoundTvRepository().BROADCAST_URL) {
                getReference()?.onSoundTvListExceptionCallBack(exception.apiException.code, exception.apiException.errorMessage ?: "")
            }
        }
    }

}
