/*
 * Supplies broadcast data to a broadcast screen. The load methods for classifications, hot
 * programs, hot radios and live lists return the LiveData that BroadcastRepository produces, cast
 * to typed lists. loadBroadcastBean only starts a fetch, and its result arrives through
 * getBroadcastLiveData. Program interaction info comes from a separate ProgramRepository through
 * success and error callbacks. The Disposables for those requests are collected in
 * interactDisposables, so onCleared can cancel them together with the broadcast repository's
 * subscriptions.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.BroadcastBean
import com.dalravik.tingting.bean.BroadcastingClassifyBean
import com.dalravik.tingting.bean.HotProgramListBean
import com.dalravik.tingting.bean.HotRadioListBean
import com.dalravik.tingting.bean.IsLiveListBean
import com.dalravik.tingting.repository.BroadcastRepository
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.repository.ProgramRepository
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray

class BroadcastViewModel(context: Application) : AndroidViewModel(context) {
    val repository: BroadcastRepository = BroadcastRepository()
    private val playerRepository = ProgramRepository()
    /**
     * Collects each request made by requestProgramInteractInfo so that onCleared can dispose of
     * them all at once.
     */
    private val interactDisposables = CompositeDisposable()


    /**
     * 加载广播分类
     */
    fun loadBroadcastingClassify(page: Int): MutableLiveData<List<BroadcastingClassifyBean>> {
        // Generic element types are erased at runtime, so this cast does not check the list
        // contents; a list holding other types would only fail when its items are read.
        @Suppress("UNCHECKED_CAST")
        return repository.loadClassifyList(page) as MutableLiveData<List<BroadcastingClassifyBean>>
    }

    /**
     * Nothing is returned here; observers of getBroadcastLiveData receive the result.
     */
    fun loadBroadcastBean() {
        repository.loadBroadcastBean()
    }

    fun getBroadcastLiveData(): MutableLiveData<BroadcastBean> {
        return repository.broadcastBean
    }

    fun loadHotPrograms(key: String, apt: String): MutableLiveData<List<HotProgramListBean>> {
        @Suppress("UNCHECKED_CAST")
        return repository.getHotProgramList(key, apt) as MutableLiveData<List<HotProgramListBean>>
    }

    fun loadHotRadios(key: String): MutableLiveData<List<HotRadioListBean>> {
        @Suppress("UNCHECKED_CAST")
        return repository.getHotRadioList(key) as MutableLiveData<List<HotRadioListBean>>
    }

    fun loadIsLiveList(key: String): MutableLiveData<List<IsLiveListBean>> {
        @Suppress("UNCHECKED_CAST")
        return repository.getLiveList(key) as MutableLiveData<List<IsLiveListBean>>
    }

    fun requestProgramInteractInfo(ids: List<String>,
                                   page: Int,
                                   onSuccess: (List<ProgramInteractInfo>) -> Unit,
                                   onError: (ApiException2) -> Unit,
                                   type: Int = 1) {
        // Encodes the ids as a JSON array text, so ["12", "34"] is sent as ["12","34"] with each
        // id quoted.
        val sb = JSONArray()
        ids.forEach {
            sb.put(it)
        }
        // Logs the encoded ids at error level.
        Logger.error("programIds", "ids:$sb")
        val idsStr = "$sb"
        // The callbacks go straight to ProgramRepository, and type defaults to 1 when the caller
        // omits it.
        interactDisposables.add(playerRepository.fetchProgramInteracts(idsStr, page, onSuccess, onError, type))
    }

    /**
     * Disposes the broadcast repository's subscriptions and the pending program interaction
     * requests when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
        interactDisposables.clear()
    }
}
