/*
 * Function object that turns an ApiException2 into an error-code toast using that error's message
 * and code.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2

object ChatDataErrorHandler : (ApiException2) -> Unit {
    fun showError(it: ApiException2) = ToastUtils.showErrorCodeToast(it.getError().getMsg(), it.getError().getCode())
    override fun invoke(p1: ApiException2) {
        this.showError(p1)
    }
}
