/*
 * Reads every stored subscription from the local Room database and publishes the list through
 * subscribeData for observers.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.core.TTApplication
import com.tt.common.bean.SubscribeDataBean
import com.tt.common.db.AppDatabase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubscribeDataViewModel(context: Application) : AndroidViewModel(context) {

    private val database = AppDatabase.getDatabase(TTApplication.getAppContext()).subscribeDataDao
    val subscribeData = MutableLiveData<List<SubscribeDataBean>>()

    fun loadSubscribeData() {
        // The DAO query runs on the io scheduler and results arrive on the main thread, so setting
        // value directly is allowed; each call starts a new subscription.
        database.getAllSubscribes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    subscribeData.value = it
                }
    }

}
