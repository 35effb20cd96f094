/*
 * Wraps a fixed Disposable in a no-argument function that returns it on every call.
 */
package com.dalravik.tingting.ui.activity

import io.reactivex.disposables.Disposable

/**
 * 返回保存的 Disposable 实例
 */
internal class DisposableProvider (val disposable: Disposable) : ()-> Disposable{
    override fun invoke(): Disposable {
        return disposable
    }

}
