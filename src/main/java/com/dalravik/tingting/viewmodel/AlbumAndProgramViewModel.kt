/*
 * Pages album and program data in two stages, reporting through the callback held in reference.
 * requestIds loads a box's source ids, idsObserver caches them and asks the callback for more
 * data, and requestAlbumPage then loads info for one 20-id slice, which dataObserver passes on.
 * errorObserver routes failures by URL and dismisses the progress dialog. The owner must attach
 * these observers to the LiveData from getIdsLiveData, getDataLiveData and getErrorLiveData. The
 * repository's disposables are cleared in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.AlbumAndProgramBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.repository.AlbumProgramRepository
import com.tt.common.net.exception.UrlApiException

class AlbumAndProgramViewModel(application: Application) : BaseViewModel<AlbumProgramMoreCallback>(application) {

    val repository: AlbumProgramRepository = AlbumProgramRepository()

    private var ids: MutableList<String> = ArrayList()

    /**
     * Picks the callback by matching the failed request's url against the repository's ids and
     * info urls; any other url only closes the dialog.
     */
    val errorObserver = Observer<UrlApiException> {
        if (it != null) {
            val url = it.url
            when (url) {
                repository.sourceIdsUrl -> {
                    reference?.requestIdsException()
                }

                repository.sourceInfoUrl -> {
                    reference?.requestDataException(it.exception.errorMessage ?: "", it.exception.code)
                }

                else -> {}
            }
        }
        // Runs for a null value or an unmatched url too, so the top dialog is dismissed after
        // every error event.
        dismissProgressDialogOnTop()
    }

    fun getErrorLiveData(): MutableLiveData<UrlApiException> = repository.errorLiveData

    fun getDataLiveData(): MutableLiveData<AlbumAndProgramBean> = repository.albumProgram

    fun requestIds(boxId: String) {
        repository.loadSourceIds(boxId, 1)
    }

    fun getIdsLiveData(): MutableLiveData<List<String>> = repository.sourceIds

    val idsObserver = Observer<List<String>> {
        if (it != null) {
            // Clearing first replaces the cache, so a repeated result adds no duplicates; an empty
            // list leaves ids empty but still triggers the more-data request.
            ids.clear()
            if (it.isNotEmpty()) {
                ids.addAll(it)
            }
            reference?.requestAlbumAndProgramMoreData()
        }
    }

    val dataObserver = Observer<AlbumAndProgramBean> {
        if (it != null) reference?.responseAlbumAndProgramListMoreData(it.list)
    }

    fun requestAlbumPage(boxId: String, listType: String, page: Int, isNotHaveDataMethod: () -> Unit) {
        // Joins the ids of the requested page into a comma-separated list
        val sb = StringBuffer()
        val pageSize = 20
        // Page 1 or below starts at 0; page 3 covers positions 40 through 59.
        val startPos = if (page > 1) (page - 1) * pageSize else 0
        val endPos = startPos + pageSize
        for (position in startPos until endPos) {
            // Positions past the end are skipped, so with 45 ids page 3 joins only positions 40 to
            // 44.
            if (position <= ids.size - 1) {
                sb.append(ids[position] + ",")
            }
        }
        // An empty buffer means the page lies wholly past the cached ids, so the caller's lambda
        // runs instead of a request.
        if (sb.isNotEmpty()) {
            // Drops the trailing comma, so ids a, b give "a,b".
            val idString = sb.substring(0, sb.length - 1)
            repository.loadSourceInfo(boxId, 1, idString, listType)
        } else isNotHaveDataMethod()
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    /**
     * True once at least one full page of 20 ids is cached.
     */
    fun isPageFull() = ids.size >= 20

}
