/*
 * Keeps the channel list in preferences as Gson JSON under "Channel_Bean". updateChannelList
 * compares a new list with the cached one. On a change it writes the same JSON to both
 * Channel_Bean and Channel_Manager_Bean and sets Manual_Sorting to true. markNewChannels adds the
 * id of each cached channel with is_new == 1 to a "<Channel>"-delimited string stored under
 * Channel_New_Cache.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelInfo
import com.google.gson.Gson
import com.tt.common.prefs.PreferenceStore

class ChannelManagerViewMode(application: Application) : BaseViewModel<Any>(application) {

    /**
     * The result can be null; updateChannelList then returns false and markNewChannels does
     * nothing.
     */
    fun loadChannelBean(): ChannelBean? {
        val json = PreferenceStore.instance.getString("Channel_Bean")
        return Gson().fromJson(json,
                ChannelBean::class.java)
    }

    /**
     * 比较[newList]中的频道与本地缓存是否存在变化,
     * 如有变化, 则更新本地缓存并返回true
     */
    fun updateChannelList(newList: List<ChannelInfo>): Boolean {
        // Compares by position over newList's length, by id and name, stopping at the first
        // difference. An entry of newList beyond the cached list's length counts as a difference.
        var flag = false
        // With no cached bean, no change is reported and nothing is written.
        val bean = loadChannelBean() ?: return false
        val oldList = bean.list
        // Only newList's length is walked, so a shorter list matching the start of the cache
        // counts as unchanged: cached [A, B, C] and new [A, B] return false.
        for (index in 0 until newList.size) {
            if (index >= oldList.size) {
                flag = true
                break
            }
            val channelInfo = oldList[index]
            val info = newList[index]
            if (channelInfo.id != info.id
                    || channelInfo.name != info.name) {
                flag = true
                break
            }
        }
        if (flag) {
            // The whole bean is kept and only its list is replaced, so its other fields are
            // written back unchanged.
            bean.list = newList
            val json = Gson().toJson(bean, ChannelBean::class.java)
            PreferenceStore.instance.putString("Channel_Bean", json)
            PreferenceStore.instance.putString("Channel_Manager_Bean", json)
            PreferenceStore.instance.putBoolean("Manual_Sorting", true)
        }
        return flag
    }

    fun markNewChannels() {
        val bean = loadChannelBean()
        if (bean != null) {
            bean.list.forEach { it ->
                val js = PreferenceStore.instance.getString("Channel_New_Cache")
                if (js.isNotEmpty()) {
                    val list = mutableListOf<String>()
                    // Splits on the delimiter, so "a<Channel>b" becomes ["a", "b"].
                    list.addAll(js.split("<Channel>"))
                    var has = false
                    for (id in list) {
                        if (id == it.id) {
                            has = true
                            break
                        }
                    }
                    // Ids already present are not added twice, channels not flagged new are never
                    // added, and existing ids are never removed.
                    if (!has && it.is_new == 1) {
                        list.add(it.id)
                        val buffer = StringBuffer()
                        // Rejoins with no trailing delimiter, so ["a", "b", "c"] becomes
                        // "a<Channel>b<Channel>c".
                        list.forEachIndexed { index, s ->
                            if (index == list.size - 1) {
                                buffer.append(s)
                            } else {
                                buffer.append("$s<Channel>")
                            }
                        }
                        PreferenceStore.instance.putString("Channel_New_Cache", buffer.toString())
                    }
                } else {
                    // The first new channel starts the cache with its id alone and no delimiter.
                    if (it.is_new == 1) {
                        PreferenceStore.instance.putString("Channel_New_Cache", it.id)
                    }
                }
            }

        }
    }
}
