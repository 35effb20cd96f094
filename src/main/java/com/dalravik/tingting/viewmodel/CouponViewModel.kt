/*
 * Passes coupon queries and exchanges to CouponRepository and exposes the repository's LiveData
 * for results. The repository's type constants choose the list: unused, used, expired or locked.
 * The album variants also send an album id and a price. loadCoupons and loadMyCoupons are separate
 * repository calls that share the same type values. On clear, the repository's subscriptions are
 * disposed before the ViewModel is cleaned up.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.CouponBean
import com.dalravik.tingting.bean.CouponBeanV54
import com.dalravik.tingting.repository.CouponRepository

class CouponViewModel(app: Application) : AndroidViewModel(app){
    /**
     * Public, so screens can reach the repository directly as well as through these wrappers.
     */
    val couponRepository: CouponRepository = CouponRepository()


    /**
     * 未使用的优惠券
     */
    fun loadCoupons(){
        couponRepository.loadCoupons(couponRepository.typeUnused)
    }

    fun loadMyUnusedCoupons(){
        couponRepository.loadMyCoupons(couponRepository.typeUnused)
    }

    /**
     * 过期报名优惠券
     */
    fun loadExpiredCoupons(){
        couponRepository.loadCoupons(couponRepository.typeUsed)
    }
    fun loadMyUsedCoupons(){
        couponRepository.loadMyCoupons(couponRepository.typeUsed)
    }


    /**
     * Result of loadCoupons, the request keyed by type.
     */
    fun getCouponLiveData():MutableLiveData<CouponBean>{
        return couponRepository.couponList
    }

    /**
     * Its filling call is not made here, so which loads update it depends on the repository.
     */
    fun getCouponV54LiveData():MutableLiveData<CouponBeanV54>{
        return couponRepository.couponListV54
    }


    fun exchangeCoupon(code: String) {
        couponRepository.exchangeCoupon(code)
    }

    /**
     * Filled by exchangeCoupon with an integer result code.
     */
    fun getExchangeResultLiveData():MutableLiveData<Int>{
        return couponRepository.exchangeResult
    }

    fun loadExpiredAlbumCoupons(album_id:String,price:Float){
        // The price is sent as text, so 4.5f becomes "4.5".
        couponRepository.loadCoupons(couponRepository.typeExpired,album_id,price.toString())
    }

    /**
     * Sends the price as text, the same way as the expired-coupon query.
     */
    fun loadLockedAlbumCoupons(album_id: String, price: Float) {
        couponRepository.loadCoupons(couponRepository.typeLocked,album_id,price.toString())
    }

    override fun onCleared() {
        // Disposes the repository's pending requests before the base class is cleared.
        couponRepository.clearDisposables()
        super.onCleared()
    }
}
