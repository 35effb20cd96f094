package com.tt.common.net.exception

import com.tt.common.bean.Response
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

/**
 * 异常处理 for Observable requests: as onErrorResumeNext's function or through compose, it turns
 * every failure into an ApiException (ApiExceptionHandler.handle).
 */
class ErrorHandlingTransformer<T> : Function<Throwable, ObservableSource<Response<T>>>,
        ObservableTransformer<Response<T>, Response<T>> {

    override fun apply(t: Throwable): ObservableSource<Response<T>> =
            Observable.error(ApiExceptionHandler.handle(t))

    override fun apply(upstream: Observable<Response<T>>): ObservableSource<Response<T>> =
            upstream.onErrorResumeNext(this)
}
