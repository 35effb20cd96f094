/*
 * Fetches a user's penalty (mute) information for a chat room and publishes it through
 * penalizeInfo. loadPenalizeInfo posts type as a string and chatroom_id to penalizeInfoUrl. It
 * runs the request on the io scheduler and maps and error-transforms the reply there. It then
 * switches to the main thread to set the LiveData, or to pass the failure, tagged with the URL, to
 * errorCallback.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.PenaltyApi
import com.dalravik.tingting.bean.PenalizeInfos
import com.tt.base.repo.BaseRepository
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PenalizeInfoRepository : BaseRepository<PenaltyApi>() {

    val penalizeInfoUrl: String = ApiUrls.apiHost + "/user/get_penalize_info"

    val penalizeInfo: MutableLiveData<PenalizeInfos> = MutableLiveData()

    /**
     * 获取禁言信息
     * @param type 类型
     * @param chatroom_id String 聊天室id
     */
    fun loadPenalizeInfo(type: Int, chatroom_id: String) {
        val entity = RequestEntity(penalizeInfoUrl)
        entity.put("type", type.toString())
        entity.put("chatroom_id", chatroom_id)
        val disposable = apiService.getPenalizeInfos(entity.url, entity.paramsMap).subscribeOn(Schedulers.io())
                .map(ServerResultFunction<PenalizeInfos>())
                .onErrorResumeNext(ErrorHandlingTransformer<PenalizeInfos>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the reply's data is kept; the envelope around it is dropped.
                    penalizeInfo.value = it.data
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<PenaltyApi> = PenaltyApi::class.java
}
