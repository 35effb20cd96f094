package com.tt.common.net.converter

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 数据转换: reads the API's JSON responses (com.tt.common.bean.Response and its data) with Gson.
 */
object ApiConverterFactory {
    fun createDefault(): Converter.Factory = GsonConverterFactory.create(Gson())
}
