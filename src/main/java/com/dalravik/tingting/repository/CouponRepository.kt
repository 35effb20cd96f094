/*
 * Fetches coupon lists and redeems coupon codes over the coupon API. loadCoupons and loadMyCoupons
 * both send list_type, album_id and price. They hit different URLs, use different response types
 * and fill separate LiveData fields, so observers of one never see the other's results.
 * exchangeCoupon reports success only as a flag. Every failure is routed to errorCallback with the
 * URL of the request that failed.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.CouponApi
import com.dalravik.tingting.bean.CouponBean
import com.dalravik.tingting.bean.CouponBeanV54
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.RxUtils
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 获取与兑换优惠券
 */
class CouponRepository : BaseRepository<CouponApi>() {

    /**
     * The list-type codes are not in declaration order: locked is 3 and expired is 4.
     */
    val typeUnused: Int = 1
    val typeUsed: Int = 2
    val typeExpired: Int = 4
    val typeLocked: Int = 3

    val couponList: MutableLiveData<CouponBean> = MutableLiveData()
    val couponListV54: MutableLiveData<CouponBeanV54> = MutableLiveData()
    val exchangeResult: MutableLiveData<Int> = MutableLiveData()
    /**
     * Used only by loadMyCoupons; loadCoupons takes its URL from ApiUrls.myCouponsUrl instead.
     */
    val listUrl = ApiUrls.apiHost + "/coupon/my_coupon_lists"

    /**
     * 获取优惠券列表
     * @param list_type 列表类型
     * @param album_id 专辑id
     * @param price String 专辑价格
     */
    fun loadCoupons(list_type: Int, album_id: String = "", price: String = "") {
        // The empty defaults are still sent, so a call with only list_type posts album_id and
        // price as empty fields.
        val entity = RequestEntity(ApiUrls.myCouponsUrl)
        entity.put("list_type", list_type.toString())
        entity.put("album_id", album_id)
        entity.put("price", price)

        val disposable = RxUtils.applyIoMainFlowable(apiService.fetchCoupons(entity.url, entity.paramsMap))
                .map(ServerResultFunction<CouponBean>())
                .onErrorResumeNext(ApiExceptionHandler<CouponBean>())
                .subscribe({
                    if (null != it) {
                        couponList.value = it.data
                    }
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    /**
     * 获取用户的优惠券
     * @param list_type 列表类型
     */
    fun loadMyCoupons(list_type: Int) {
        val entity = RequestEntity(listUrl)
        entity.put("list_type", list_type.toString())
        // album_id and price are always sent empty here. This gives the same parameters as
        // loadCoupons called with its defaults, but against listUrl and with the V54 response
        // type.
        entity.put("album_id", "")
        entity.put("price", "")

        val disposable = RxUtils.applyIoMainFlowable(apiService.fetchCouponV54(entity.url, entity.paramsMap))
                .map(ServerResultFunction<CouponBeanV54>())
                .onErrorResumeNext(ApiExceptionHandler<CouponBeanV54>())
                .subscribe({
                    if (null != it) {
                        couponListV54.value = it.data
                    }
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    /**
     * 兑换优惠券
     * @param code 兑换码
     */
    fun exchangeCoupon(code: String) {
        val entity = RequestEntity(ApiUrls.exchangeCouponUrl)
        entity.put("code", code)

        // Unlike the other loaders, the scheduling is written out here: the request runs on the io
        // scheduler and results are delivered on the main thread, where LiveData.value may be set.
        val disposable = apiService.fetchCouponObject(entity.url, entity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction<Any>())
                .onErrorResumeNext(ApiExceptionHandler<Any>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (null != it) {
                        // The payload is dropped and 1 is posted on each success. Setting the same
                        // value again still notifies active observers, so each repeated redemption
                        // is seen.
                        exchangeResult.value = 1
                    }
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<CouponApi> = CouponApi::class.java
}
