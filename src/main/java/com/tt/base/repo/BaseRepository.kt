/*
 * Base class for network repositories. It builds the API service of type K once at construction
 * and tracks Rx subscriptions in one CompositeDisposable. Request failures become UrlApiException
 * values on errorLiveData.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import com.tt.common.net.ApiClient
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.UrlApiException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseRepository<K> {

    private val compositeDisposable = CompositeDisposable()
    val errorLiveData = MutableLiveData<UrlApiException>()
    /**
     * It writes with setValue, so it must be invoked on the main thread.
     */
    val errorCallback = object : UrlErrorConsumer() {
        override fun onError(url: String, exception: ApiException) {
            errorLiveData.value = UrlApiException(url, exception)
        }
    }

    protected var apiService: K

    /**
     * Runs while the base class is being constructed, before subclass fields are set, so
     * getServiceClass must not read subclass state.
     */
    init {
        apiService = ApiClient.create(getServiceClass())
    }

    protected abstract fun getServiceClass(): Class<K>

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun clearDisposables() {
        // clear disposes every tracked subscription but leaves the container usable for later
        // adds.
        compositeDisposable.clear()
    }

    protected fun addLazyDisposable(func: () -> Disposable) {
        // func is called at once, and only its resulting Disposable is stored.
        addDisposable(func())
    }

    protected fun removeDisposable(disposable: Disposable) {
        // CompositeDisposable.remove also disposes the subscription when it was in the container.
        compositeDisposable.remove(disposable)
    }
}
