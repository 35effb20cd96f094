/*
 * Exposes clip operations for a screen by delegating each call to the one ClipTaskRepository this
 * ViewModel owns. Add, delete, update and list calls start work there, and the getters hand back
 * the repository's LiveData so the screen can observe the results. The repository's disposables
 * are cleared in onCleared, when the ViewModel is discarded.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.AddTaskResp
import com.dalravik.tingting.bean.MyClipsBean
import com.dalravik.tingting.repository.ClipTaskRepository

class AudioClipsViewModel(context: Application):AndroidViewModel(context) {

    private val repository = ClipTaskRepository()

    fun addClip(h_audio_id: String, points: String, title: String, cover: String, url: String): MutableLiveData<AddTaskResp> {

        return repository.addTask(h_audio_id,points, title, cover,  url)

    }

    fun deleteClip(h_audio_id: String) {
        repository.deleteClip(h_audio_id)
    }

    fun updateClip(h_audio_id: String, title: String, cover: String) {
        repository.updateClipInfo(h_audio_id, title, cover)
    }

    fun getAddTaskResult(): MutableLiveData<AddTaskResp> {
        return repository.addTaskResult
    }

    fun loadMyClips() {
        repository.fetchMyClips()
    }

    fun getMyClips(): MutableLiveData<List<MyClipsBean>> {
       return repository.myClipsResult
    }

    /**
     * Update results come from errnoResult, so the screen observes an error number from the
     * repository rather than a clip object.
     */
    fun getUpdateClipResult(): MutableLiveData<Int> {
        return repository.errnoResult
    }
    fun getRepository():ClipTaskRepository{
        return repository
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }
}
