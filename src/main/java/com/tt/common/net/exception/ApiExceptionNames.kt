package com.tt.common.net.exception

/*
 * Callers name the failed request (url + ApiException) under these names too. Repositories hand
 * one name's value to observers and overrides typed with another, so they must all be one type.
 * Java code names it ApiException2.
 */
typealias UrlApiException = ApiException2
typealias ApiError = ApiException2
typealias RequestException = ApiException2
typealias CustomException = ApiException2
typealias ApiErrorEvent = ApiException2
typealias ApiExceptionInfo = ApiException2
typealias ApiExceptionWrapper = ApiException2
typealias ErrorLiveData = ApiException2
