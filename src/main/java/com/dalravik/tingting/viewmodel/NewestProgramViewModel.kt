/*
 * Pages through the newest broadcast programs. The UI observes getDataLiveData with dataObserver
 * and getErrorLiveData with errorObserver, and registers a PageRequestListener. It then calls
 * loadNextPage, which asks the repository for the page after lastApt. Each non-empty page is
 * appended to programList and moves lastApt to its last item's apt.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.BroadcastNewProgBean
import com.dalravik.tingting.bean.BroadcastNewProgDatas
import com.dalravik.tingting.repository.RadioRepository
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2

class NewestProgramViewModel(context: Application) : AndroidViewModel(context) {
    private val repository = RadioRepository()
    private var lastApt = ""

    fun getErrorLiveData() = repository.errorLiveData

    fun getDataLiveData() = repository.getBroadcastNewProgs()

    val errorObserver = Observer<ApiException2> {
        if (it != null) {
            ToastUtils.showErrorCodeToast(it.error.message, it.error.code)
            callBack?.failFun(0)
        }
    }

    /**
     * An empty page reports pageStatsFun(0) when nothing has been loaded yet and pageStatsFun(1)
     * otherwise. For example, after a page ending with apt a3, lastApt is a3, and the next
     * loadNextPage passes a3 to loadNewProgram.
     */
    val dataObserver = Observer<BroadcastNewProgDatas> {
        if (it != null) {
            if (it.list.isEmpty() && programList.isEmpty()) {
                callBack?.pageStatsFun(0)
                return@Observer
            }
            if (it.list.isEmpty()) {
                callBack?.pageStatsFun(1)
                return@Observer
            }
            lastApt = it.list.last().apt
            programList.addAll(it.list)
            callBack?.reqSuc("")
        }
    }

    fun loadNextPage() {
        repository.loadNewProgram(lastApt)
    }

    private var callBack: PageRequestListener? = null
    var programList: ArrayList<BroadcastNewProgBean> = ArrayList()

    fun setCallBack(mCallBack: PageRequestListener) {
        callBack = mCallBack
    }

    override fun onCleared() {
        repository.clearDisposables()
        super.onCleared()
    }
}
