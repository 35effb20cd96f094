package com.dalravik.tingting.viewmodel

import android.app.Application
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

open class BaseMediaViewModel<N> (app: Application) : RadioPlayerVM(app) {

    private var reference : WeakReference<N>? = null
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
     * Null if no reference was set or the referent has been collected.
     */
    fun getReference() = reference?.get()

    fun setReference(reference: N) {
        this.reference = WeakReference(reference)
    }

    override fun onCleared() {
        super.onCleared()
        disposeAll()
    }
}
