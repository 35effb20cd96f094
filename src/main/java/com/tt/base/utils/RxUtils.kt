/*
 * Kotlin extensions and Java-facing static wrappers for common RxJava setup. They move work to the
 * io scheduler with results on the Android main thread, copy RelativeLayout params with their
 * rules, throttle view clicks, and subscribe to Response streams with errors turned into an
 * ApiException2 carrying the request URL. The RxUtils object only forwards to the extensions.
 */
package com.tt.base.utils

import android.annotation.SuppressLint
import android.support.annotation.CheckResult
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.bean.Response
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun RelativeLayout.LayoutParams.copyLayoutParams(): RelativeLayout.LayoutParams {
    val params =
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams(this))
    val rules: IntArray = rules
    // The rules array is indexed by verb, so re-adding each index with its value recreates every
    // rule, with unset ones added as 0.
    for (i in rules.indices) {
        params.addRule(i, rules[i])
    }
    return params
}
/**
 * Upstream work subscribes on the io scheduler, and items reach subscribers on the main thread.
 */
fun<T> Flowable<T>.applyIoMainFlowable(): Flowable<T> = this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

fun<T> Observable<T>.applyIoMainObservable() : Observable<T> = this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

/**
 * Same as applyIoMainFlowable under another name.
 */
fun<T> Flowable<T>.applySchedulers(): Flowable<T> = applyIoMainFlowable()

fun<T> Observable<T>.applySchedulers(): Observable<T> = applyIoMainObservable()

/**
 * The same helpers for callers that write RxUtils.applyIoMainObservable(source) and the like.
 */
object RxUtils {
    // JvmStatic exposes these to Java callers as static methods.
    @JvmStatic
    fun <T> applyIoMainObservable(source: Observable<T>): Observable<T> = source.applyIoMainObservable()

    @JvmStatic
    fun <T> applyIoMainFlowable(source: Flowable<T>): Flowable<T> = source.applyIoMainFlowable()

    @JvmStatic
    fun <T> applySchedulers(source: Observable<T>): Observable<T> = source.applyIoMainObservable()

    @JvmStatic
    fun <T> applySchedulers(source: Flowable<T>): Flowable<T> = source.applyIoMainFlowable()

    @JvmStatic
    fun copyLayoutParams(params: RelativeLayout.LayoutParams): RelativeLayout.LayoutParams = params.copyLayoutParams()

    @JvmStatic
    fun throttleClick(view: View, listener: (View) -> Unit, windowDuration: Long) =
            view.setOnClickWithThrottleFirst(listener, windowDuration)
}


@CheckResult
private fun createClickObservable(view: View): Observable<*> {
    return Observable.create(ViewClickObservable(view))
}

@SuppressLint("CheckResult")
fun View.setOnClickWithThrottleFirst(listener: (View) -> Unit, windowDuration: Long) {
    createClickObservable(this)
        .throttleFirst(windowDuration, TimeUnit.MILLISECONDS)
        .subscribe { invokeClickListener(listener, this, it) }
}

/**
 * The emitted value is ignored; the listener receives the view.
 */
private fun invokeClickListener(listener: (View) -> Unit, view: View, it: Any?) {
    listener(view)
}

/**
 * Errors pass through ApiExceptionHandler first. UrlErrorConsumer then reports them with the URL
 * given here, and they reach onError wrapped in ApiException2.
 */
fun<T> Flowable<Response<T>>.subscribeFlowableWithError(url:String,
                                       onNext:(Response<T>)->Unit,
                                       onError:(ApiException2)->Unit): Disposable{
    return this
        .onErrorResumeNext(ApiExceptionHandler())
        .subscribe(Consumer { onNext(it) }, object : UrlErrorConsumer(url)
    {
        override fun onError(url: String, error: ApiException) {
            onError.invoke(ApiException2(url,error))
        }
    })
}
/**
 * Same as the Flowable version, but it recovers with ErrorHandlingTransformer.
 */
fun<T> Observable<Response<T>>.subscribeObservableWithError(url:String,
                                         onNext:(Response<T>)->Unit,
                                         onError:(ApiException2)->Unit): Disposable{
    return this
        .onErrorResumeNext(ErrorHandlingTransformer())
        .subscribe(Consumer { onNext(it) }, object : UrlErrorConsumer(url){
            override fun onError(url: String, error: ApiException) {
                onError.invoke(ApiException2(url,error))
            }})
}
