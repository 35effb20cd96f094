/*
 * Wraps a ProgramRepository for an interactive list screen. loadInteractiveList starts a fetch
 * whose result is published to the LiveData from getInteractiveListLiveData, so the view must
 * observe that LiveData to see it. Repository subscriptions are cleared in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.tt.player.bean.ProgramInteractivieListBean
import com.tt.player.repository.ProgramRepository

class BroadcastVoiceInteractiveViewModel(context: Application) : AndroidViewModel(context) {

    val playerRepository = ProgramRepository()

    fun getInteractiveListLiveData(): MutableLiveData<ProgramInteractivieListBean> {
        return playerRepository.interactiveList
    }

    fun loadInteractiveList() {
        playerRepository.loadProgramInfo()
    }

    override fun onCleared() {
        super.onCleared()
        playerRepository.clearDisposables()
    }
}
