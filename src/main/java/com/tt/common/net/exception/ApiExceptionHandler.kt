package com.tt.common.net.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.tt.common.bean.Response
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.functions.Function
import org.json.JSONException
import org.reactivestreams.Publisher
import retrofit2.HttpException
import java.io.IOException

/**
 * 异常处理 for Flowable requests: as onErrorResumeNext's function or through compose, it turns
 * every failure into an ApiException (see handle).
 */
class ApiExceptionHandler<T> : Function<Throwable, Publisher<Response<T>>>,
        FlowableTransformer<Response<T>, Response<T>> {

    override fun apply(t: Throwable): Publisher<Response<T>> = Flowable.error(handle(t))

    override fun apply(upstream: Flowable<Response<T>>): Publisher<Response<T>> =
            upstream.onErrorResumeNext(this)

    companion object {
        const val UNKNOWN_ERROR = -1000
        const val PARSE_ERROR = -1001
        const val NETWORK_ERROR = -1002
        const val HTTP_ERROR = -1003

        /**
         * A server error keeps its errno and error text; an HTTP status, a response that can't be
         * read as JSON, a failed connection and anything else get the codes above. The toasts show
         * the network hint for -1000, -1002 and -1003 and the message for the others.
         */
        @JvmStatic
        fun handle(t: Throwable): ApiException {
            if (t is ApiException) return t
            val (code, message) = when (t) {
                is ServerException -> t.code to t.msg
                is HttpException -> HTTP_ERROR to "网络错误(${t.code()})"
                is JsonParseException, is JSONException, is MalformedJsonException -> PARSE_ERROR to "数据解析错误"
                is IOException -> NETWORK_ERROR to "网络连接失败"
                else -> UNKNOWN_ERROR to "未知错误"
            }
            return ApiException(t, code).apply { setMessage(message) }
        }
    }
}
