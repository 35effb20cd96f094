/*
 * Maps a failed Maybe request's error to an ApiException, so subscribers always read one code and
 * message; an ApiException passes through unchanged.
 */
package com.tt.common.net.exception

import com.tt.common.bean.Response
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * 异常处理 for Maybe requests, as onErrorResumeNext's function (ApiExceptionHandler.handle).
 */
class ApiExceptionHandler2<T> : Function<Throwable, MaybeSource<Response<T>>> {
    /**
     * The replacement Maybe emits no value and only fails with that exception.
     */
    override fun apply(t: Throwable): MaybeSource<Response<T>> = Maybe.error(ApiExceptionHandler.handle(t))
}
