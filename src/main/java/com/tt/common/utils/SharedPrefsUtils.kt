/*
 * Thin helpers over Android SharedPreferences. clearXml and removeIntKey open a named private file
 * from a Context, while the getters and putters act on a SharedPreferences the caller already
 * holds. Every write goes through an Editor and apply(), so the in-memory values change at once,
 * the disk write happens asynchronously, and no failure is reported to the caller.
 */
package com.tt.common.utils

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsUtils
{

    /**
     * 清空XML
     */
    fun clearXml(context: Context, xmlName: String)
    {
        context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit()
                .clear().apply()
    }


    /**
     * 清除 XML 某一项 int 键的记录
     */
    fun removeIntKey(context: Context, xmlName: String, key: Int)
    {
        val editor = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE)
                .edit()
        // The int key is used as its decimal string, so 7 removes the entry named "7"; the entry
        // must have been written under that same string.
        editor.remove("" + key)
        editor.apply()
    }


    /**
     * 获取Boolean
     *
     * @param defValue 默认值
     * @return 相应key的值
     */
    fun getBoolean(sp:SharedPreferences, key:String, defValue:Boolean):Boolean
    {

        return sp.getBoolean(key, defValue)

    }

    /**
     * 获取int
     *
     * @param defValue 默认值
     * @return 相应key的值
     */
    fun getInt(pref:SharedPreferences, key:String, defValue:Int):Int
    {
        return pref.getInt(key, defValue)
    }

    /**
     * 获取long
     *
     * @param defValue 默认值
     * @return 相应key的值
     */
    fun getLong(pref:SharedPreferences, key:String, defValue:Long):Long
    {
        return pref.getLong(key, defValue)
    }

    /**
     * 获取String
     *
     * @return 相应key的值
     */
    fun getString(pref:SharedPreferences, key:String):String
    {
        // Returns an empty string both when the key is absent and when the stored value is null,
        // so callers cannot tell those cases apart.
        return pref.getString(key, "") ?: ""
    }

    /**
     * 写入数据
     *
     * @param values 批量写入的数据
     */
    fun putAll(pref:SharedPreferences, values:Map<String, String>)
    {
        // One editor and one apply for the whole map, so all entries are committed together; an
        // empty map commits nothing.
        val editor:SharedPreferences.Editor = pref.edit()
        for ((key, value) in values)
        {

            editor.putString(key, value)

        }
        editor.apply()
    }

    fun putBoolean(pref:SharedPreferences, key:String, value:Boolean)
    {
        val editor:SharedPreferences.Editor = pref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putInt(pref:SharedPreferences, key:String, value:Int)
    {
        val editor:SharedPreferences.Editor = pref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun putLong(pref:SharedPreferences, key:String, value:Long)
    {
        val editor:SharedPreferences.Editor = pref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun putString(pref:SharedPreferences, key:String, value:String)
    {
        val editor:SharedPreferences.Editor = pref.edit()
        editor.putString(key, value)
        editor.apply()
    }
}
