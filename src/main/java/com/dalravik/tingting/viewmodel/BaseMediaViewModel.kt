package com.dalravik.tingting.viewmodel

import android.app.Application
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

open class BaseMediaViewModel<N> (app: Application) : RadioPlayerVM(app) {

    private var weakReference : WeakReference<N>? = null
    private var disposables : MutableList<Disposable>? = null

    //添加
    protected fun addDisposable(disposable: Disposable) {
        // The list is created lazily on the first add.
        disposables?.add(disposable) ?: let { disposables = mutableListOf(disposable) }
    }

    /**
     * Disposables are disposed but never removed, so the list only grows.
     */
    protected fun disposeAll() {
        disposables?.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * The callback, held weakly: null if none was set or it has been collected. Callers read it as
     * reference or getReference() and set it as reference or setReference(..).
     */
    var reference: N?
        @JvmName("referent") get() = weakReference?.get()
        @JvmName("referent") set(value) {
            weakReference = value?.let { WeakReference(it) }
        }

    fun getReference() = reference

    fun setReference(reference: N) {
        this.reference = reference
    }

    override fun onCleared() {
        super.onCleared()
        disposeAll()
    }
}
