/*
 * Wraps an underlying throwable with a numeric code and a settable errorMessage.
 */
package com.dalravik.tingting.common.net.exception

/**
 * 异常处理
 *
 */
class ApiException(throwable: Throwable?, val code: Int) : Exception(throwable) {
    var errorMessage: String? = null

}
