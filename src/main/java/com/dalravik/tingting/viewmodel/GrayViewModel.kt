/*
 * Loads the gray display configuration through GrayRepository; loadGray only starts the request,
 * and the result is read from the repository's grayData via getGrayLiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.GrayBean
import com.dalravik.tingting.repository.GrayRepository
import com.tt.common.log.Logger
import com.tt.player.viewmodel.MediaViewModel

class GrayViewModel(context: Application) : MediaViewModel(context) {
    private val repo = GrayRepository()

    fun getGrayLiveData(): MutableLiveData<GrayBean> {
        @Suppress("UNCHECKED_CAST")
        return repo.grayData as MutableLiveData<GrayBean>
    }

    /**
     * 拉取灰度显示配置.
     */
    fun loadGray() {
        repo.loadGrayData()
        Logger.debug("grayModel", "net getGray")
    }

    fun getRepo(): GrayRepository {
        return repo;
    }

    override fun onCleared() {
        // Releases the repository's subscriptions before the base MediaViewModel clears.
        repo.clearDisposables()
        super.onCleared()
    }
}
