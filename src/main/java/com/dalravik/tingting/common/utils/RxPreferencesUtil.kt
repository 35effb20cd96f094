/*
 * Stores objects in shared preferences as Gson JSON strings and reads them back, wrapped in RxJava
 * types so that nothing runs until subscription. A missing or empty string ends the Single with
 * JsonReadFailedException, and unparsable JSON ends it with GsonFormatException.
 */
package com.dalravik.tingting.common.utils

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single

class RxPreferencesUtil {

    class GsonFormatException : RuntimeException("Gson format exception! please check json data")
    class JsonReadFailedException : RuntimeException("Can't read json from share preferences!!")

    companion object {
        private val gson = Gson()

        /**
         * Exceptions thrown inside Single.create are passed to the subscriber's onError, so a
         * parse failure is delivered rather than crashing. For example, a value written as null is
         * stored as "null", which parses back to null and fails with GsonFormatException.
         */
        fun <T> readObject(key: String, cls: Class<T>): Single<T> = Single.create<T> {
            val json = SharedPreferencesUtil.getString(key)
            if (json.isNotEmpty()) {
                it.onSuccess(try {
                    // Json转对象
                    gson.fromJson<T>(json, cls)
                        ?: throw GsonFormatException() // 当json转不出来对象时说明json字符串有问题
                } catch (e: Exception) {
                    // This also catches the GsonFormatException thrown just above and replaces it
                    // with a new one.
                    throw GsonFormatException() // 当json转不出来对象时说明json字符串有问题
                })
            } else it.onError(JsonReadFailedException())// 保存在文件总的json字符串意外丢失
        }

        fun <T> writeObject(key: String, value: T?): Completable = Completable.fromAction {
            SharedPreferencesUtil.saveString(key, gson.toJson(value))
        }
    }


}
