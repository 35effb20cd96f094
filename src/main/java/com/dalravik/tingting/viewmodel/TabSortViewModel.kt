/*
 * Serializes the user's tab order into a JSON array string and saves it through LoginRepository,
 * then tells an optional TabSaveCallback once the save succeeds; failures surface through
 * errorData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.repository.LoginRepository
import com.dalravik.tingting.ui.activity.TabSaveCallback
import com.google.gson.JsonArray
import com.tt.common.net.exception.ApiException2
import java.util.ArrayList

class TabSortViewModel(application: Application) : AndroidViewModel(application) {
    private var callback: TabSaveCallback? = null
    val repository = LoginRepository(application)
    val errorData: MutableLiveData<ApiException2>
        get() = repository.errorLiveData

    fun saveTabs(tabs: ArrayList<String>) {
        // An empty list sends no request and fires no callback.
        if (tabs.size > 0) {
            val jsonArray = JsonArray()
            for (s in tabs) {
                jsonArray.add(s)
            }
            // For tabs [a, b] this yields the string ["a","b"], keeping the list's order.
            val tabsJson = jsonArray.toString()
            // The callback runs only on success and only if a listener was set beforehand.
            repository.updateTabs(tabsJson) {
                if (callback != null) {
                    callback!!.saveTabsSuccess()
                }
            }
        }
    }

    fun setTabSortCallBackListener(tabSortCallBackListener: TabSaveCallback) {
        callback = tabSortCallBackListener
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }
}
