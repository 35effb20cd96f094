package com.tt.common.net.exception

import com.tt.common.bean.Response
import io.reactivex.functions.Function

/**
 * 服务器结果检查: a response with errno 0 passes on whole; any other errno is thrown as a
 * ServerException with the server's error text, so that the error handlers turn it into an
 * ApiException with that code and message.
 */
class ServerResultFunction<T> : Function<Response<T>, Response<T>> {
    override fun apply(response: Response<T>): Response<T> {
        if (response.errno != 0) {
            throw ServerException(response.errno, response.error ?: "")
        }
        return response
    }
}
