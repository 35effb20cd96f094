/*
 * Base for list screen view models: each subclass supplies loading, an error stream and an
 * adapter, while this class holds the list type, class id and album list LiveData that subclasses
 * share.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.tt.common.net.exception.UrlApiException

abstract class AbstractListViewModel(context: Application) : AndroidViewModel(context) {

    abstract fun loadData()

    abstract fun getErrorLiveData(): LiveData<UrlApiException>

    protected var listType: String = ""

    protected var clsId: String = ""

    val albumList = MutableLiveData<List<AlbumInfo>>()

    abstract fun getAdapter(): RVBaseAdapter<*, *>

    /**
     * Only stores the id; it does not call loadData itself.
     */
    fun updateClsId(clsId: String) {
        this.clsId = clsId
    }
}
