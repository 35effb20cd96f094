/*
 * Supplies the latest-updated album list to the AbstractListViewModel flow. loadData fetches by
 * clsId and listType through AlbumRepository and stores the result in albumList. Errors are
 * written to the repository's error LiveData, which getErrorLiveData exposes.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.ui.adapter.LatestListAlbumAdapter
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.tt.common.net.exception.ApiException2

//最新更新
class LatestListViewModel(application: Application) : AbstractListViewModel(application) {
    private val repository: AlbumRepository = AlbumRepository()

    private var albumAdapter = LatestListAlbumAdapter()

    override fun getErrorLiveData(): LiveData<ApiException2> {
            return repository.errorLiveData
        }

    override fun loadData() {
        repository.fetchLatestUpdated(clsId, listType,
                {
                    albumList.value = it
                    // After a non-empty result, listType becomes the first album's apt, so the
                    // next loadData sends that value. An empty or null result leaves listType
                    // unchanged.
                    if (!it.isNullOrEmpty())
                        listType = it.first().apt
                },
                {
                    // Failures land on the same LiveData that getErrorLiveData returns.
                    repository.errorLiveData.value = it
                })
    }

    override fun getAdapter(): RVBaseAdapter<*, *> {
            // The same adapter instance is returned every time, with setMaxCount(true) applied
            // again on each call.
            albumAdapter.setMaxCount(true)
            return albumAdapter
        }
}
