/*
 * Exposes the fine-payment LiveData held by its own PayFineRepository and passes load and submit
 * requests on to it. No method returns data directly; results arrive only through those LiveData,
 * and the repository's subscriptions are released in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.PayFineBean
import com.dalravik.tingting.bean.PayFineHeadBean
import com.dalravik.tingting.repository.PayFineRepository

class PayFineViewModel(context: Application) : AndroidViewModel(context) {
    private val repository = PayFineRepository()

    fun getPayFineData(): MutableLiveData<PayFineBean> = repository.payFine
    fun getPayFineHeadData(): MutableLiveData<PayFineHeadBean> = repository.payFineHead

    fun loadPayFineHead() { repository.loadPayFine() }

    fun payFine(apt: String = "", couponsId: String = "") { repository.submitPayFineCoupon(apt, couponsId) }

    fun getRepository() = repository

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }
}
