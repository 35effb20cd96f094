/*
 * Fetches album/program source ids and source details from the channel endpoints, and publishes
 * each result through its own LiveData. Each load method builds a RequestEntity with id and
 * id_type, runs the call on the io scheduler and moves back to the main thread. It then passes the
 * response to a private handler that sets sourceIds or albumProgram. Failures go to errorCallback,
 * tagged with the request url.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.AlbumProgramApi
import com.dalravik.tingting.bean.AlbumAndProgramBean
import com.dalravik.tingting.bean.AlbumAndProgramIdsBean
import com.tt.base.repo.BaseRepository
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AlbumProgramRepository : BaseRepository<AlbumProgramApi>() {
    val sourceIdsUrl = "${ApiUrls.apiHost}/channel/get_source_ids"
    val sourceInfoUrl = "${ApiUrls.apiHost}/channel/get_source_info"

    val sourceIds = MutableLiveData<List<String>>()
    val albumProgram = MutableLiveData<AlbumAndProgramBean>()

    private fun handleSourceIds(response: Response<*>) {
        // The non-null cast means a response whose data is null throws here, while
        // handleSourceInfo accepts null.
        val data = response.data as AlbumAndProgramIdsBean
        sourceIds.value = data.list
    }

    private fun handleSourceInfo(response: Response<*>) {
        // A null payload is stored as it is, so observers of albumProgram can receive null.
        albumProgram.value = response.data as AlbumAndProgramBean?
    }

    fun loadSourceIds(id: String, idType: Int) {
        val requestEntity = RequestEntity(sourceIdsUrl)
        requestEntity.put("id", id)
        requestEntity.put("id_type", idType.toString())
        // onErrorResumeNext comes after map, so failures from both the request and
        // ServerResultFunction pass through ApiExceptionHandler. observeOn(main) is required
        // because LiveData.setValue must run on the main thread.
        apiService.fetchAlbumAndProgramIds(requestEntity.url, requestEntity.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    handleSourceIds(it)
                },
                errorCallback.withUrl(requestEntity.url)
            )
            .also { addDisposable(it) }
    }

    fun loadSourceInfo(id: String, idType: Int, ids: String, type: String) {
        val requestEntity = RequestEntity(sourceInfoUrl)
        requestEntity.put("id", id)
        requestEntity.put("id_type", idType.toString())
        requestEntity.put("id_list", ids)
        requestEntity.put("list_type", type)
        apiService.fetchAlbumAndProgram(requestEntity.url, requestEntity.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    handleSourceInfo(it)
                },
                errorCallback.withUrl(requestEntity.url)
            )
            .also { addDisposable(it) }
    }

    override fun getServiceClass() = AlbumProgramApi::class.java
}
