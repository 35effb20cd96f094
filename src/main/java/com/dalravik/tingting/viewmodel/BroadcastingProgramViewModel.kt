/*
 * Loads a user's programs through UserRepository and hands them to a ProgramListCallback. The view
 * observes getUserProductionLiveData with userProductionObserver, which passes each program_list
 * to the listener registered through setProgramListListener. Request errors are exposed through
 * getErrorLiveData, and repository subscriptions are cleared in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.UserProductionBean
import com.dalravik.tingting.repository.UserRepository
import com.dalravik.tingting.ui.fragment.ProgramListCallback
import com.tt.common.net.exception.ApiException2

class BroadcastingProgramViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until setProgramListListener is called, and program lists that arrive before then
     * are dropped.
     */
    private var programListListener: ProgramListCallback? = null

    private var selectedId: String? = null

    private val repository = UserRepository(application)

    val userProductionObserver: Observer<UserProductionBean> = Observer {
        handleUserProduction(it)
    }

    private fun handleUserProduction(it: UserProductionBean?) {
        it?.let {
            // Null beans are skipped, so only a non-null UserProductionBean reaches the listener.
            programListListener?.updateProgramList(it.program_list)
        }
    }

    fun getErrorLiveData(): MutableLiveData<ApiException2> {
        return repository.errorLiveData
    }

    fun loadUserPrograms(userId: String, apt: String = "") {
        // Always passes the fixed second argument 2, and apt is an empty string when the caller
        // omits it.
        repository.fetchUserProductions(userId, 2, apt)
    }

    fun getUserProductionLiveData(): MutableLiveData<UserProductionBean> {
        // The cast does not check element types at runtime because of generic erasure.
        @Suppress("UNCHECKED_CAST")
        return repository.userProduction as MutableLiveData<UserProductionBean>
    }

    fun setProgramListListener(listener: ProgramListCallback) {
        this.programListListener = listener
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    fun setSelectedId(programId: String) {
        this.selectedId = programId
    }
}
