/*
 * Manages listening history through the audio history DAO. Lookups and paged reads return Rx types
 * straight from the DAO, and saves are deferred Completables. Clearing runs on the IO scheduler
 * and reports back through clearResult on the main thread.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AudioRecord
import com.tt.common.db.AppDatabase
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AudioRecordRepository {

    private val database = AppDatabase.getInstance(CommonEnvironment.getAppContext())
    private val audioRecordDao = database.audioHistoryDao

    /**
     * Set to 1 after a clear succeeds and left unchanged if deleteAll fails.
     */
    val clearResult = MutableLiveData<Int>()

    fun clearRecords() {
        // The subscription is not kept, and the stream emits once without completing; an exception
        // from deleteAll inside create goes to the error branch, where it is only printed.
        Observable.create<Int> {
            clearAllRecords(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                postClearResult(it)
            }, {
                logError(it)
            })
    }

    fun getAudioRecord(id: String): Single<AudioRecord?> {
        return audioRecordDao.findHistory(id)
    }

    fun saveRecord(record: AudioRecord): Completable {
        return Completable.fromAction { insertRecord(record) }
    }

    fun getAudioRecords(page: Int, size: Int): Flowable<List<AudioRecord>?> {
        return audioRecordDao.getHistoryPage(page, size)
    }

    fun doNothing() {
    }

    private fun insertRecord(record: AudioRecord) {
        audioRecordDao.insert(record)
    }

    private fun clearAllRecords(emitter: ObservableEmitter<Int>) {
        audioRecordDao.deleteAll()
        emitter.onNext(1)
    }

    private fun postClearResult(integer: Int?) {
        // setValue must run on the main thread, which the observeOn in clearRecords provides.
        clearResult.value = integer
    }

    private fun logError(it: Throwable?) {
        it?.printStackTrace()
    }
}
