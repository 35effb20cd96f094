/*
 * Loads pay-fine screen data over the network and publishes it through two MutableLiveData fields.
 * loadPayFine fetches the head section into payFineHead, and submitPayFineCoupon sends optional
 * apt and coupons_id values and puts the returned body into payFine. Both chains run the request
 * on the io scheduler, unwrap it with ServerResultFunction, convert errors with
 * ApiExceptionHandler and deliver on the main thread, where assigning a LiveData value is allowed.
 * Failures go to the base class's errorCallback bound to the request URL.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.PayFineApi
import com.dalravik.tingting.bean.PayFineBean
import com.dalravik.tingting.bean.PayFineHeadBean
import com.tt.base.repo.BaseRepository
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PayFineRepository : BaseRepository<PayFineApi>() {
    private val payFineLiveData: MutableLiveData<PayFineBean> = MutableLiveData()
    private val payFineHeadLiveData: MutableLiveData<PayFineHeadBean> = MutableLiveData()

    /**
     * Returns the private backing field itself, so every caller and observer shares one instance
     * and can also set its value.
     */
    val payFine: MutableLiveData<PayFineBean>
        get() = payFineLiveData

    val payFineHead: MutableLiveData<PayFineHeadBean>
        get() = payFineHeadLiveData


    fun loadPayFine() {
        val re = RequestEntity(ApiUrls.payBestIndexUrl)
        // No parameters are added to the request before this call; only re.url and re.paramsMap
        // are passed.
        val disposable = apiService.fetchPayFineHead(url = re.url, map = re.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction<PayFineHeadBean>())
                .onErrorResumeNext(ApiExceptionHandler<PayFineHeadBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { data ->
                    data?.let { payFineHead.value = it.data }
                }, errorCallback.withUrl(re.url))
        addDisposable(disposable)
    }

    fun submitPayFineCoupon(apt: String, couponsId: String) {
        val re = RequestEntity(ApiUrls.payBestListUrl)
        // An empty apt is left out of the request, and the same rule holds for couponsId, so only
        // non-empty values are sent.
        if (apt.length > 0) re.addParam("apt", apt)
        if(couponsId.length > 0) re.addParam("coupons_id", couponsId)


        val disposable = apiService.fetchPayFine(url = re.url, map = re.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction<PayFineBean>())
                .onErrorResumeNext(ApiExceptionHandler<PayFineBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { data ->
                    data?.let { payFine.value = it.data }
                }, errorCallback.withUrl(re.url))
        addDisposable(disposable)
    }

    override fun getServiceClass() = PayFineApi::class.java
}
