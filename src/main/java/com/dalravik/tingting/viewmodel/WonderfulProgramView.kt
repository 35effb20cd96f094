/*
 * View side of the wonderful program screen: it receives the loaded bean or an ApiException, and
 * WonderfulProgramViewModel forwards only errors from ALL_BY_CLASS_URL.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.WonderfulProgramBean
import com.tt.common.net.exception.ApiException

interface WonderfulProgramView {

    /**
     * 数据回调方法
     * @param wonderfulProgramBean 精彩节目bean
     */
    fun responseWonderfulProgramData(wonderfulProgramBean: WonderfulProgramBean)

    /**
     * 异常回调
     * @param exceptionBean 异常bean
     */
    fun responseExceptionError(exceptionBean: ApiException)
}
