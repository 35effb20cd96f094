@file:JvmName("RxUtils")

package com.tt.base.utils

import android.annotation.SuppressLint
import android.support.annotation.CheckResult
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import io.reactivex.j
import io.reactivex.q0.d.a
import io.reactivex.w0.b_2
import io.reactivex.z
import java.util.concurrent.TimeUnit

fun RelativeLayout.LayoutParams.copyLayoutParams(): RelativeLayout.LayoutParams {
    val params =
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams(this))
    val rules: IntArray = rules
    // Each rule verb is its array index, so the copy keeps every anchor and alignment.
    for (i in rules.indices) {
        params.addRule(i, rules[i])
    }
    return params
}
fun<T> j<T>.applyIoMainFlowable(): j<T> = this
        .n6(b_2.d())
        .n4(a.c())

inline fun<T> z<T>.applyIoMainObservable() : z<T> = this
        .K5(b_2.d())
        .c4(a.c())


@CheckResult
private fun createClickObservable(view: View): z<*> {
    return z.s1(ViewClickOnSubscribe(view))
}

@SuppressLint("CheckResult")
fun View.setOnClickWithThrottleFirst(listener: (View) -> Unit, windowDuration: Long) {
    createClickObservable(this)
        .s6(windowDuration, TimeUnit.MILLISECONDS)
        .F5 { invokeClickListener(listener, this, it) }
}

/**
 * The emitted item is ignored; the listener always gets the view it was bound to.
 */
private fun invokeClickListener(listener: (View) -> Unit, view: View, it: Any?) {
    listener(view)
}

fun<T> j<T>.subscribeFlowableWithError(url:String,
                                       onNext:(T)->Unit,
                                       onError:(ApiException2)->Unit): io.reactivex.disposables.b_2{
    return this
        .C4(ApiExceptionHandler())
        .i6(onNext, object : UrlErrorConsumer(url)
    {
        override fun onError(url: String, error: ApiException) {
            // The failing url is attached to the error so callers can tell which request failed.
            onError.invoke(ApiException2(url,error))
        }
    })
}
fun<T> z<T>.subscribeObservableWithError(url:String,
                                         onNext:(T)->Unit,
                                         onError:(ApiException2)->Unit): io.reactivex.disposables.b_2{
    return this
        .h4(ErrorHandlingTransformer())
        .G5(onNext, object : UrlErrorConsumer(url){
            override fun onError(url: String, error: ApiException) {
                onError.invoke(ApiException2(url,error))
            }})
}
