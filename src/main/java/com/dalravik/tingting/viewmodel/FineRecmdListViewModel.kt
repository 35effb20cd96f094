/*
 * Loads the fine-album list for the inherited clsId and listType into albumList, with request
 * errors sent to the repository's errorLiveData, which getErrorLiveData exposes.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.ui.adapter.AlbumListAdapter
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.tt.common.net.exception.ApiError

/**
 * 上架精品的专辑列表.
 *
 */
class FineRecmdListViewModel(application: Application) : AbstractListViewModel(application) {
    private val repo = AlbumRepository()

    override fun getErrorLiveData(): LiveData<ApiError> {
        return repo.errorLiveData
    }

    override fun loadData() {
        repo.fetchFineAlbumByClass(clsId, listType, { it: List<AlbumInfo> ->
            albumList.value = it
            // A non-empty result replaces clsId with the first album's apt, which the next
            // loadData call uses; an empty one leaves it unchanged.
            if (!it.isEmpty())
                clsId = it[0].apt
        }) {
            repo.errorLiveData.value = it
        }
    }

    private lateinit var adapter: AlbumListAdapter

    override fun getAdapter(): RVBaseAdapter<*, *> {
        // Each call builds a new adapter and overwrites the field.
        adapter = AlbumListAdapter()
        adapter.setMaxCount(true)
        return adapter
    }
}
