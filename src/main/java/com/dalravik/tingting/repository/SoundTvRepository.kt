/*
 * Fetches the broadcast radio and TV list from a fixed path on ApiUrls.apiHost and publishes it to
 * soundTvList. Failures go to errorCallback, tagged with the request URL.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData

import com.dalravik.tingting.bean.SoundTvBean
import com.dalravik.tingting.api.SoundTvApi
import com.tt.base.repo.BaseRepository
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SoundTvRepository : BaseRepository<SoundTvApi>() {
    /**
     * Built once per instance from apiHost when the repository is created.
     */
    val BROADCAST_URL = ApiUrls.apiHost + "/broadcast/get_radio_tv_list"

    fun loadSoundTvList(apt: String){
        val entity = RequestEntity(BROADCAST_URL)
        // apt is sent only when it is non-empty.
        when{
            apt.length > 0 -> entity.addParam("apt", apt)
        }
        // Subscribes on the IO scheduler and observes on the main thread after error mapping, so
        // soundTvList is set on the main thread.
        val disposable = apiService.getSoundTvList(entity.url, entity.paramsMap)
                .subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    soundTvList.value = it.data
                }, errorCallback.withUrl(entity.url))
        addDisposable(disposable)
    }

    val soundTvList = MutableLiveData<List<SoundTvBean>>()

    override fun getServiceClass(): Class<SoundTvApi> {
        return SoundTvApi::class.java
    }
}
