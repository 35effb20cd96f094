/*
 * Starts program-audio loads on a ProgramRepository, wrapping each call in the base
 * addDisposableFrom, and exposes the repository to callers. reload only runs the inherited
 * onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import com.dalravik.tingting.mvp.view.PickerLoadingView
import com.dalravik.tingting.repository.ProgramRepository

class ProgramAudioVM(app: Application) : BaseViewModel<PickerLoadingView>(app) {
    private val repository = ProgramRepository()

    fun reload() {
        onCleared()
    }

    fun getRepository(): ProgramRepository = repository

    fun loadProgramAudios(audioId: String, apt: String, date: String, page: Int) {
        addDisposableFrom { repository.loadProgramAudio(audioId, apt, date, page)  }
    }
}
