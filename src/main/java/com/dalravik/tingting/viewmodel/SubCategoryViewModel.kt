/*
 * Loads one page of albums for a category through AlbumRepository into the inherited albumList,
 * and routes fetch failures into the repository's error LiveData, which getErrorLiveData exposes.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.adapter.SubAlbumAdapter
import com.tt.common.net.exception.ApiException2

class SubCategoryViewModel(application: Application) : AbstractListViewModel(application) {

    private val repository: AlbumRepository = AlbumRepository()
    private lateinit var adapter: SubAlbumAdapter

    override fun getErrorLiveData(): LiveData<ApiException2> = repository.errorLiveData

    override fun loadData() {
        repository.fetchAlbumByType(clsId, listType, {
            albumList.value = it
            if (it.isNotEmpty()) {
                // A non-empty page leaves the last album's apt as listType for the next loadData
                // call; an empty page keeps the old value.
                listType = it.last().apt
            }
        }, {
            repository.errorLiveData.value = it
        })
    }

    override fun getAdapter(): RVBaseAdapter<*, *> {
        this.adapter = SubAlbumAdapter()
        adapter.setMaxCount(true)
        return adapter
    }
}
