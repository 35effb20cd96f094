/*
 * Wraps PreferenceStore string storage in RxJava types so any object can be saved and loaded as
 * JSON. writeObject serializes the value with the shared Gson and stores the string under the key,
 * and readObject loads that string and parses it into the requested class. Both are lazy: storage
 * is touched only when the returned Single or Completable is subscribed, and read failures arrive
 * as one of the two nested exception types.
 */
package com.tt.common.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.tt.common.prefs.PreferenceStore
import io.reactivex.Completable
import io.reactivex.Single

/**
 * 配合rxjava 进行异步数据存储，支持任意对象的存储与读取
 */

class RxPreferencesUtil
{

    companion object
    {
        private val gson:Gson = Gson()

        /**
         * 读取对象
         * @return  read from preferences
         */
        fun <T> readObject(key:String, cls:Class<T>):Single<T>
        {

            return Single.create<T>{
                val json:String = PreferenceStore.getString(key)
                // An empty stored string fails with JsonReadFailedException, while JSON that
                // parses to null fails with GsonFormatException, so subscribers can tell the two
                // apart.
                if (!TextUtils.isEmpty(json))
                {
                    val t:T? = gson.fromJson(json, cls)
                    if (t != null)
                    {
                        it.onSuccess(t)
                    }else
                    {
                        it.onError(GsonFormatException())
                    }
                }else
                {
                    it.onError(JsonReadFailedException())
                }

            }
        }


        /**
         * 写入对象
         */
        fun <T> writeObject(key:String, t:T?):Completable
        {
            return Completable.fromAction{
                val json:String = gson.toJson(t)
                PreferenceStore.putString(key, json)
            }
        }

    }


    class JsonReadFailedException:RuntimeException("Can't read json from share preferences!!")

    class GsonFormatException : RuntimeException("Gson format exception! please check json data")


}
