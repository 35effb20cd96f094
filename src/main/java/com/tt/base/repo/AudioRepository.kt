/*
 * Fetches audio data from the server and publishes each result through its own LiveData field for
 * observers. Comment counts, the next page of an audio list and download info each build a
 * RequestEntity of string parameters and call the matching apiService method. The response then
 * passes through ServerResultFunction and ErrorHandlingTransformer, and its data is written to the
 * matching LiveData. Failures go to a per-request callback that posts to errorLiveData tagged with
 * the url. Each of these methods returns its Disposable, so the caller owns cancellation, while
 * getAudioStatus hands back the raw Observable.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.AudioInfo
import com.tt.base.bean.AudioStatus
import com.tt.base.bean.CommentCount
import com.tt.base.bean.DownloadResp
import com.tt.base.bean.ServerDataList
import com.tt.base.repo.api.AdAudioBean
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.utils.PageLiveData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 数据拉取类
 */
class AudioRepository : BaseRepository<AdAudioBean>() {
    /**
     * Only requestDownload assigns this field; the other request methods declare a local entities
     * that shadows it, so they never touch it.
     */
    private lateinit var entities: RequestEntity

    var downloadData: MutableLiveData<DownloadResp> = MutableLiveData()

    var audioListData: PageLiveData<List<AudioInfo>> = PageLiveData()

    var commentCountData: MutableLiveData<CommentCount> = MutableLiveData()

    override fun getServiceClass(): Class<AdAudioBean> {
        return AdAudioBean::class.java
    }

    companion object {
        /**
         * Sort value 0; loadMoreAudio sends whatever sort it is given as its decimal string.
         */
        const val SORT_DEFAULT = 0

        /**
         * Sent by loadCommentCount as target_type "1", marking the count request as one for an
         * audio item.
         */
        const val TARGET_TYPE_AUDIO = 1
    }

    fun loadCommentCount(id: String): Disposable {
        val entities = RequestEntity(ApiUrls.commentCountUrl)
        entities.addParam("target_type", TARGET_TYPE_AUDIO.toString())
        entities.addParam("target_id", id)
        // map comes before onErrorResumeNext, so failures raised while unwrapping the response
        // also pass through the error handler and then reach CommentCountErrorCallback.
        return RxUtils.applyIoMainObservable(apiService.getCommentCount(entities.url, entities.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    commentCountData.value = it.data
                }, CommentCountErrorCallback(entities.url, this))
    }

    fun loadMoreAudio(parentId: String, apt: String, sort: Int, direction: Int): Disposable {
        val entities = RequestEntity(ApiUrls.playAudioMoreUrl)
        entities.addParam("parent_id", parentId)
        entities.addParam("apt", apt)
        entities.addParam("sort", sort.toString())
        entities.addParam("direction", direction.toString())
        // The direction is stored on audioListData before the request starts, so it is already set
        // when the page result is assigned in the consumer below.
        audioListData.setDirection(direction)
        return RxUtils.applyIoMainObservable(apiService.getAudioInfoList(entities.url, entities.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    audioListData.value = it.data
                }, MoreAudioErrorCallback(entities.url, this))
    }

    /**
     * Returns the service Observable with no scheduler, mapping or error handling applied, so
     * nothing is sent until the caller subscribes, and the caller must unwrap the Response itself.
     */
    fun getAudioStatus(ids: String): Observable<Response<ServerDataList<AudioStatus>>> {
        val entities = RequestEntity(ApiUrls.audiosStatusUrl)
        entities.addParam("audio_id_list", ids)
        return apiService.getAudioStatusList(entities.url, entities.paramsMap)
    }

    fun requestDownload(id: String): Disposable {
        entities = RequestEntity(ApiUrls.downAudioUrl)
        entities.addParam("id", id)
        return RxUtils.applyIoMainObservable(apiService.getDownloadResp(entities.url, entities.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    downloadData.value = it.data
                }, DownloadErrorCallback(entities.url, this))
    }

    /**
     * Each of the three error callbacks wraps the failure and its request url in ApiException2 and
     * posts it to the shared errorLiveData, so observers tell failed requests apart only by url.
     */
    class DownloadErrorCallback(url: String, private val repository: AudioRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    class CommentCountErrorCallback(url: String, private val repository: AudioRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    class MoreAudioErrorCallback(url: String, private val repository: AudioRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

}
