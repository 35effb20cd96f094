/*
 * Base Rx error callback that turns any Throwable into an ApiException and passes it to the
 * subclass's onError with a stored url, set by the constructor or by withUrl.
 */
package com.tt.base.repo

import com.tt.common.net.exception.ApiException
import io.reactivex.functions.Consumer

abstract class UrlErrorConsumer : Consumer<Throwable> {
    var url: String = ""

    constructor()

    constructor(url: String) {
        this.url = url
    }

    override fun accept(t: Throwable?) {
        if (t is ApiException) {
            onError(url, t)
        } else {
            // Anything that is not an ApiException, including null, is wrapped with code -1.
            onError(url, ApiException(t, -1))
        }
    }

    abstract fun onError(url: String, exception: ApiException)

    fun withUrl(url: String): UrlErrorConsumer {
        this.url = url
        return this
    }
}
