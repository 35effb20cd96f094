/*
 * Loads listening-history records for a tab from AudioRecordRepository on the io scheduler and
 * publishes them on the main thread through records. Clearing goes through the repository, whose
 * result LiveData is exposed separately.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.tt.base.repo.AudioRecordRepository
import com.tt.common.bean.AudioRecord
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ListenHistoryVM(app: Application) : AndroidViewModel(app) {

    private val repository: AudioRecordRepository = AudioRecordRepository()
    val records = MutableLiveData<List<AudioRecord>>()

    fun getClearResultLiveData(): MutableLiveData<Int> {
        return repository.clearResult
    }

    /**
     * The result is read through getClearResultLiveData.
     */
    fun clearRecords() {
        repository.clearRecords()
    }

    /**
     * page defaults to 20. The returned Disposable is not kept here, so the caller owns disposing
     * it. Errors are only printed and leave records unchanged.
     */
    fun loadRecords(tab: Int, page: Int = 20): Disposable {
        return repository.getAudioRecords(tab, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list -> onRecordsLoaded(list) }, { this@ListenHistoryVM.logError(it) })
    }

    private fun onRecordsLoaded(list: List<AudioRecord>?) {
        // Runs on the main thread because of observeOn, which LiveData.setValue requires.
        records.value = list
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
