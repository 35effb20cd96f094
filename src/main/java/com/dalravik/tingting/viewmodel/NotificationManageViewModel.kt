/*
 * Exposes push-notification settings to the UI by delegating to a NotificationManageRepository.
 * refresh and the update methods start repository work, and the getters hand out the repository's
 * LiveData, so results arrive through observers rather than return values.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.PushConfigurationInfo
import com.dalravik.tingting.repository.NotificationManageRepository
import com.tt.common.bean.Response
import com.tt.common.log.Logger
import org.json.JSONObject

class NotificationManageViewModel(context: Application) : AndroidViewModel(context) {

    private val tag : String by lazy {
        Logger.makeLogTag(NotificationManageViewModel::class.java)
    }

    /**
     * Each ViewModel instance builds its own repository, so observers share state only through
     * this instance.
     */
    val repository = NotificationManageRepository()

    fun refresh(){
        repository.fetchPushConfiguration()
    }

    fun getPushConfigLiveData(): MutableLiveData<PushConfigurationInfo> = repository.pushConfigurationInfo

    fun getSubscribeResultLiveData() : MutableLiveData<Response<Any>> = repository.updateDeviceResult

    fun getSystemResultLiveData() : MutableLiveData<Response<Any>> = repository.updatePushResult

    fun registerDevice(device_id : String){
        repository.updateDeviceId(device_id)
    }

    /**
     * 更新推送开关
     *
     * isSubscribe true:订阅推送 false:系统推送
     */
    fun setPushSwitch(isSubscribe : Boolean,value : Int){
        val json = JSONObject()
        if(isSubscribe){
            // Exactly one key goes into the body, e.g. isSubscribe=false, value=1 gives
            // {"system":1}.
            json.put("subscribe",value)
        }else{
            json.put("system",value)
        }

        repository.updatePushTypes(json.toString())
    }

    override fun onCleared() {
        super.onCleared()
        // Runs when the ViewModel is cleared, after which no further calls reach the repository.
        repository.clearDisposables()
    }
}
