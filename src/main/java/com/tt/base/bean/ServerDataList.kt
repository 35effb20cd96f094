package com.tt.base.bean

/**
 *  api 实际数据数组模型
 */
data class ServerDataList<T>(
    val list: List<T>
)
