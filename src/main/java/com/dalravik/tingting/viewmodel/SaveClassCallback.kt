/*
 * Reports saving the class choice: success, or an error code and message.
 */
package com.dalravik.tingting.viewmodel

/**
 * @Description     提交用户分类选择结果监听
 */
interface SaveClassCallback {

    fun saveClassTypeSuccess();

    fun saveClassException(errorCode: Int, errorMsg: String)
}
