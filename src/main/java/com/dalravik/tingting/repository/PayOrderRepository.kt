/*
 * Runs the two network steps of a payment: requesting a preorder, then confirming an order by its
 * id. Both calls build a RequestEntity, subscribe on the IO scheduler and unwrap the server
 * result. Failures pass through ErrorHandlingTransformer, and results arrive on the main thread
 * through lambdas from the caller rather than through LiveData. Each call runs clearDisposables
 * before it adds its own disposable, so the set it adds to never holds an earlier request from
 * either method.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.bean.PayPreorderInfo
import com.dalravik.tingting.api.PayPreorderApi
import com.tt.base.repo.BaseRepository
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PayOrderRepository : BaseRepository<PayPreorderApi>() {
    fun requestPreorder(
        targetID: String,
        targetPrice: Float,
        targetType: Int,
        payType: Int,
        couponsID: String,
        purposeType: Int,
        onSuccess: (info: PayPreorderInfo) -> Unit,
        onError: (e: ApiException2) -> Unit
    ) {
        // Runs before the new request is built, so a pending preorder or confirmation is no longer
        // tracked here.
        clearDisposables()
        val requestEntity = RequestEntity(ApiUrls.preOrderUrl)
        requestEntity.addParam("target_id", targetID)
        // Numbers are sent in Kotlin toString form, e.g. a price of 9.9f becomes "9.9" and 10f
        // becomes "10.0".
        requestEntity.addParam("target_price", targetPrice.toString())
        requestEntity.addParam("target_type", targetType.toString())
        requestEntity.addParam("pay_type", payType.toString())
        requestEntity.addParam("coupons_id", couponsID)
        requestEntity.addParam("purpose_type", purposeType.toString())

        val disposable = apiService.fetchPayPreorder(requestEntity.url, requestEntity.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // onSuccess gets only the data part of the unwrapped response.
                onSuccess.invoke(it.data)
            }, PreorderErrorCallback(onError, requestEntity.url))
        addDisposable(disposable)
    }

    fun confirmOrder(
        ttOrderID: String,
        onSuccess: () -> Unit,
        onError: (e: ApiException2) -> Unit
    ) {
        clearDisposables()
        val requestEntity = RequestEntity(ApiUrls.orderConfirmUrl)
        requestEntity.addParam("tt_order_id", ttOrderID)
        // Errors reach ConfirmOrderErrorCallback, which attaches this URL before calling onError.
        val disposable = apiService.confirmPayPreorder(
            requestEntity.url,
            requestEntity.paramsMap
        )
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The response body is ignored; success is signalled by the call alone.
                onSuccess.invoke()
            }, ConfirmOrderErrorCallback(onError, requestEntity.url))
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<PayPreorderApi> = PayPreorderApi::class.java
}
