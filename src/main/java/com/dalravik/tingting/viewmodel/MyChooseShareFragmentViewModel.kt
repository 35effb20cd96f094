/*
 * Runs two searches on one DynamicRepository, a program-prediction query and an audio query, each
 * with an optional key and apt. Results arrive in the repository's LiveData, returned by the
 * matching getter, rather than from the search calls. onCleared lets the repository dispose its
 * subscriptions.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.DynamicAudioListBean
import com.dalravik.tingting.bean.DynamicProgramPredictionListBean
import com.dalravik.tingting.repository.DynamicRepository

class MyChooseShareFragmentViewModel(app: Application) : AndroidViewModel(app) {
    val repository = DynamicRepository()

    fun searchProgramPredictions(key: String = "", apt: String = "") {
        repository.searchProgramPrediction(key, apt)
    }

    fun getPredictionListData(): MutableLiveData<DynamicProgramPredictionListBean> = repository.programPredictionList

    fun loadSharePrograms(key: String = "", apt: String = "") {
        repository.searchDynamicAudio(key, apt)
    }

    fun getAudioListData(): MutableLiveData<DynamicAudioListBean> = repository.audioList

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }
}
