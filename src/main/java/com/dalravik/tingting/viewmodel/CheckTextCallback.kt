/*
 * Reports the result of a text check: success carries no payload, while failure hands back the
 * ApiException2 describing the error.
 */
package com.dalravik.tingting.viewmodel

import com.tt.common.net.exception.ApiException2

interface CheckTextCallback {
    /**
     * 该回调在网络请求成功后触发
     */
    fun onCheckTextSuccess()

    /**
     * 该回调在网络请求异常后触发
     * @param exceptionBean 网络异常之后返回的bean
     */
    fun onCheckTextFail(exceptionBean: ApiException2)
}
