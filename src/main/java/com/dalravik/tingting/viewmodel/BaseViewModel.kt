package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

open class BaseViewModel<N> (app: Application) : AndroidViewModel(app) {

    private var weakReference : WeakReference<N>? = null
    private var disposables : MutableList<Disposable>? = null

    //添加
    protected fun addDisposable(disposable: Disposable) {
        // The list is created on the first add; later adds append to it.
        disposables?.add(disposable) ?: let { disposables = mutableListOf(disposable) }
    }

    protected fun disposeAll() {
        // Entries are disposed but kept, so the list only grows.
        disposables?.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * The block runs at once, and its Disposable is disposed in onCleared.
     */
    fun addDisposableFrom(func: () -> Disposable) {
        addDisposable(func())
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
