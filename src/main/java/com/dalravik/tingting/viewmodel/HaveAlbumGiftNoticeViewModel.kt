/*
 * Combines two sources: GiftNoticeLoader requests the gift status and writes it into giftLiveData,
 * which the ViewModel owns and exposes, while LoginRepository supplies user data and the errors
 * that getErrorLiveData returns. Gift request failures go to the loader's own errorLiveData, not
 * to that one. onCleared disposes the subscriptions of both.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.HaveAlbumGiftApi
import com.dalravik.tingting.bean.HaveAlbumGiftBean
import com.dalravik.tingting.repository.LoginRepository
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applySchedulers
import com.tt.common.bean.Response
import com.tt.common.bean.UserBean
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiError
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.net.exception.ApiException
import io.reactivex.functions.Consumer

/**
 * 是否已领取过专辑礼物的Model.
 *
 */
class HaveAlbumGiftNoticeViewModel(application: Application) : AndroidViewModel(application) {
    private val giftLiveData = MutableLiveData<HaveAlbumGiftBean>()
    private val giftLoader = GiftNoticeLoader(giftLiveData)

    fun getErrorLiveData(): MutableLiveData<ApiError> {
        return loginRepository.errorLiveData
    }

    /**
     * 返回是否已领取过专辑礼物响应结果的LiveData.
     *
     * @return LiveData数据.
     */
    fun getGiftLiveData(): MutableLiveData<HaveAlbumGiftBean> {
        return giftLiveData
    }

    /**
     * 返回获取是否已领取过专辑礼物结果的数据自动加载器.
     *
     * @return GiftNoticeLoader.
     */
    fun getGiftLoader(): GiftNoticeLoader {
        return giftLoader
    }

    /**
     * Declared after giftLoader but initialized during construction like it, so any call on a
     * built instance sees it.
     */
    private val loginRepository = LoginRepository(application)

    fun getUserLiveData(): MutableLiveData<UserBean> {
        return loginRepository.userLiveData
    }

    fun getUserById(userId: String): MutableLiveData<UserBean> {
        return loginRepository.refreshUserInfo(userId)
    }

    override fun onCleared() {
        super.onCleared()
        giftLoader.clearDisposables()
        loginRepository.clearDisposables()
    }

    /**
     * 获取是否已领取过专辑礼物结果的数据自动加载器.
     */
    class GiftNoticeLoader(private val noticeLiveData: MutableLiveData<HaveAlbumGiftBean>)
        : BaseRepository<HaveAlbumGiftApi>() {

        /**
         * Each call starts a new request; its response passes through ServerResultFunction, errors
         * go through ApiExceptionHandler, and what still fails reaches GiftLoadErrorHandler with
         * the request url.
         */
        fun loadGift() {
            val entities = RequestEntity(ApiUrls.haveAlbumGiftUrl)
            val disposable = apiService.fetchHaveAlbumGift(entities.url, entities.paramsMap)
                .applySchedulers()
                .map(ServerResultFunction<HaveAlbumGiftBean>())
                .onErrorResumeNext(ApiExceptionHandler<HaveAlbumGiftBean>())
                .subscribe(Consumer<Response<HaveAlbumGiftBean>> {
                    // Only the data part of the response is posted.
                    noticeLiveData.value = it.data
                }, GiftLoadErrorHandler(entities.url, this))
            // Registered so clearDisposables in onCleared can dispose it.
            addDisposable(disposable)
        }

        /**
         * 获取服务接口.
         */
        override fun getServiceClass(): Class<HaveAlbumGiftApi> {
            return HaveAlbumGiftApi::class.java
        }

        /**
         * Holds the loader so failures land in that loader's errorLiveData, tagged with the url
         * given to UrlErrorConsumer.
         */
        private class GiftLoadErrorHandler(url: String, private val owner: GiftNoticeLoader) : UrlErrorConsumer(url) {

            override fun onError(url: String, exception: ApiException) {
                val error = ApiError(url, exception)
                // Uses setValue, which LiveData only accepts on the main thread.
                owner.errorLiveData.value = error
            }
        }
    }
}
