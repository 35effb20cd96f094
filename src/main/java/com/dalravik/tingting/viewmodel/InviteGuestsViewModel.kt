/*
 * Fetches the guest invite link and QR-code URL through one UserRepository and passes them to an
 * optional GuestValueListener. For a result to reach the listener, guestObserver must be observing
 * guestLiveData and setListener must have been called. refreshGuest then starts the request.
 * Failures are exposed separately on guestErrorLiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.GuestBean
import com.dalravik.tingting.repository.UserRepository
import com.dalravik.tingting.ui.activity.GuestValueListener
import com.tt.common.net.exception.ApiException2

class InviteGuestsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: UserRepository = UserRepository(application)
    /**
     * Optional. Updates are dropped until setListener is called.
     */
    private var listener: GuestValueListener? = null

    val guestErrorLiveData: MutableLiveData<ApiException2>
        get() {
            return repository.errorLiveData
        }

    val guestLiveData: MutableLiveData<GuestBean>
        get() {
            @Suppress("UNCHECKED_CAST")
            return repository.guest as MutableLiveData<GuestBean>
        }

    //刷新来宾口令、二维码链接
    fun refreshGuest() {
        repository.fetchGuest()
    }

    val guestObserver = Observer<GuestBean> { this@InviteGuestsViewModel.onGuestChanged(it) }

    /**
     * Both the bean and the listener must be non-null. The link and qrcode_url are passed in that
     * order.
     */
    private fun onGuestChanged(bean: GuestBean?) {
        if (bean != null && listener != null) {
            listener!!.updateGuestValue(bean.link, bean.qrcode_url)
        }
    }

    fun setListener(listener: GuestValueListener) {
        this.listener = listener
    }

    /**
     * Only the repository's disposables need clearing here.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    /**
     * This getter and getGuestRepository return the same repository instance.
     */
    fun getInviteRepository(): UserRepository {
        return repository
    }

    fun getGuestRepository(): UserRepository {
        return repository
    }
}
