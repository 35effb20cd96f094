/*
 * Presents login and account operations to the UI as a thin layer over one LoginRepository. Each
 * action method forwards its arguments to a repository call and hands back the LiveData that call
 * returns. The get...Result methods expose the repository's shared LiveData fields, and the
 * methods that return nothing are read through these.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.PrivacyPolicyBean
import com.dalravik.tingting.bean.ThirdLoginBean
import com.dalravik.tingting.repository.LoginRepository
import com.tt.common.bean.Response
import com.tt.common.bean.UserBean

class LoginViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * This property has no backing field and reads repository on each access, so declaring it
     * above repository does not expose an uninitialised value.
     */
    val repositoryGetter
        get() = repository

    /**
     * Receives the application context, so the repository holds no Activity reference.
     */
    val repository = LoginRepository(context.applicationContext)

    /**
     * scene defaults to 0 when a caller omits it; the returned LiveData carries a Boolean outcome.
     */
    fun sendSmsCode(phoneNumber: String, type: Int, scene: Int = 0): MutableLiveData<Boolean> {
        return repository.requestAuthCode(phoneNumber, type, scene)
    }

    fun checkAuthCode(type: Int, code: String): MutableLiveData<Response<Any>> {
        return repository.verifyCode(type, code)
    }

    fun loginByAuthCode(phoneNumber: String, authCord: String): MutableLiveData<UserBean> {
        return repository.loginByQuickCode(phoneNumber, authCord)
    }

    /**
     * Forwards to loginWithThirdToken, which answers with a ThirdLoginBean rather than a UserBean.
     */
    fun bindThirdParty(platform: Int, token: String, openId: String): MutableLiveData<ThirdLoginBean> {
        return repository.loginWithThirdToken(platform, token ,openId)
    }

    fun bindThirdPartyAccount(
        mobile: String,
        platform: Int
        ,code: String
        ,token: String
        ,openId: String
    ): MutableLiveData<UserBean> {
        return repository.bindThirdPartyAccount(mobile, platform, code, token, openId)
    }

    /**
     * Forwards to the repository's updateUserProfile with the face URL, sex, nick name and user
     * id.
     */
    fun registerThirdPartyUser(
        faceUrl: String,
        sex: Int,
        nickName: String,
        userId: String
    ): MutableLiveData<UserBean> {
        return repository.updateUserProfile(faceUrl, sex, nickName, userId)
    }

    fun loginByPassword(phoneNumber: String, password: String): MutableLiveData<UserBean> {
        return repository.loginWithPassword(phoneNumber, password)
    }

    fun getUserById(userId: String): MutableLiveData<UserBean> {
        return repository.refreshUserInfo(userId)
    }

    fun resetPassword(
        mobile: String,
        code: String,
        pwd: String
    ): MutableLiveData<Response<Any>> {
        return repository.resetPassword(mobile, code, pwd)
    }

    fun registerByMobile(
        mobile: String,
        code: String,
        pwd: String
    ): MutableLiveData<UserBean> {
        return repository.registerByMobile(mobile, code, pwd)
    }

    fun setPassword(code: String, pwd: String): MutableLiveData<Response<Any>> {
        return repository.setPassword(code, pwd)
    }

    fun setNewMobile(mobile: String, code: String): MutableLiveData<Response<Any>> {
        return repository.setNewMobile(mobile, code)
    }

    /**
     * Sends ppValue through the repository's loadPrivacyPolicy and returns that call's LiveData.
     */
    fun agreePrivacyPolicy(ppValue: String): MutableLiveData<Response<Any>> {
        return repository.loadPrivacyPolicy(ppValue)
    }

    /**
     * Makes the same repository call with an empty string and discards its LiveData; the result is
     * read through getPrivacyPolicy.
     */
    fun loadPrivacyPolicy() {
        repository.loadPrivacyPolicy("")
    }

    /**
     * Returns nothing; getUnregisterResult exposes the repository's unregisterLiveData.
     */
    fun unregisterAccount(code: String) {
        repository.unregisterAccount(code)
    }

    fun getCurrentUser(): MutableLiveData<UserBean> = repository.userLiveData

    fun getThirdLoginInfo(): MutableLiveData<ThirdLoginBean> = repository.thirdLoginLiveData

    fun getUnregisterResult(): MutableLiveData<Response<Any>> = repository.unregisterLiveData

    fun getResetPasswordResult(): MutableLiveData<Response<Any>> = repository.resetPasswordLiveData

    fun getSetPasswordResult(): MutableLiveData<Response<Any>> = repository.setPasswordLiveData

    fun getVerifyCodeResult(): MutableLiveData<Response<Any>> = repository.checkLiveData

    fun getLogoutResult(): MutableLiveData<Response<Any>> = repository.logoutLiveData

    fun getBindResult(): MutableLiveData<Response<Any>> = repository.commonLiveData

    fun getPrivacyPolicy(): MutableLiveData<Response<PrivacyPolicyBean>> = repository.privacyPolicyLiveData

    fun getRegisterResult(): MutableLiveData<Response<Any>> = repository.verifyLiveData

    /**
     * Has the repository dispose its subscriptions through clearDisposables once the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }
}
