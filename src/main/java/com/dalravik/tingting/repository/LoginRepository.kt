/*
 * Sends the app's account requests through LoginApi and publishes the results in LiveData fields:
 * code, password, registration and third-party login, code checks, password and mobile changes,
 * profile edits, logout and account removal. Each method builds a RequestEntity and keeps it in
 * the shared entities field. It then runs the call on the io scheduler, passes the reply through
 * ServerResultFunction and ApiExceptionHandler, and moves to the main thread before setting
 * LiveData or calling a callback. Login-style methods also store the session key and user id,
 * reconcile stored appointment alarms, fetch the full profile with a second request, save it to
 * UserSession and the user table, and post EventBus events.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BindPhoneBean
import com.dalravik.tingting.bean.PasswordLoginBean
import com.dalravik.tingting.bean.PrivacyPolicyBean
import com.dalravik.tingting.bean.QuickLoginBean
import com.dalravik.tingting.bean.RegisterLoginBean
import com.dalravik.tingting.bean.ThirdLoginBean
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.DeviceTokenUtils
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.api.LoginApi
import com.tt.base.repo.AbstractDataBaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.Response
import com.tt.common.bean.UserBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.log.Logger
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiError
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.common.utils.ConfigUtils
import com.tt.common.utils.crypto.PasswordEncryptor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Each public call starts one network chain and hands its Disposable to addDisposable. Several
 * calls return the same LiveData field, so an observer of userLiveData, for example, receives the
 * result of whichever login, profile or refresh call finished last.
 */
class LoginRepository(context: Context) : AbstractDataBaseRepository<LoginApi>(context) {

    /**
     * Holds the most recent request, and every method overwrites it. The login and profile chains
     * overwrite it again inside flatMap with the user-info request. The error callback reads
     * entities.url when subscribe is called, which is before that inner reassignment, so reported
     * failures carry the first request's url.
     */
    lateinit var entities: RequestEntity
    /**
     * Created on first use, so the log tag is built only when a log line is first written.
     */
    private val tag by lazy { Logger.makeLogTag(LoginRepository::class.java) }
    /**
     * Both DAOs come from the base class's fileDataBase. userDao receives the profile after each
     * login or refresh, and subscribeDao supplies the stored subscriptions that scheduleLiveAlarms
     * reconciles.
     */
    private val userDao = fileDataBase.userDao
    private val subscribeDao = fileDataBase.offlineLiveSubscribeDao
    /**
     * Shared result for the quick, password, registration and bind logins, profile update, refresh
     * and loadUserInfo. For the login and update chains it is set on the main thread only after
     * the follow-up user-info request succeeds.
     */
    val userLiveData = MutableLiveData<UserBean>()
    val verifyLiveData = MutableLiveData<Response<Any>>()
    val resetPasswordLiveData = MutableLiveData<Response<Any>>()
    val setPasswordLiveData = MutableLiveData<Response<Any>>()
    val checkLiveData = MutableLiveData<Response<Any>>()
    /**
     * Filled by setNewMobile with the whole server Response.
     */
    val commonLiveData = MutableLiveData<Response<Any>>()
    val thirdLoginLiveData = MutableLiveData<ThirdLoginBean>()
    val bindPhoneLiveData = MutableLiveData<Response<Any>>()
    val logoutLiveData = MutableLiveData<Response<Any>>()
    val unregisterLiveData = MutableLiveData<Response<Any>>()
    val privacyPolicyLiveData = MutableLiveData<Response<PrivacyPolicyBean>>()

    /**
     * Supplies LoginApi's class to the base repository, and every apiService call below is a
     * LoginApi method.
     */
    override fun getServiceClass(): Class<LoginApi> = LoginApi::class.java

    // 快速登录
    fun loginByQuickCode(phoneNumber: String, authCord: String): MutableLiveData<UserBean> {
        // The request body carries the phone number, the SMS code, the device token and the MAC
        // address from ConfigUtils.
        val entity = RequestEntity(ApiUrls.quickLoginUrl).apply {
            addParam("mobile", phoneNumber)
            addParam("code", authCord)
            addParam("device_token", DeviceTokenUtils.getDeviceToken())
            addParam("mac", ConfigUtils.getMacAddress())
        }
        entities = entity
        addDisposable(
                apiService.quickLogin(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .doOnNext {
                            // Runs on the io thread, before the profile request. Each access casts
                            // it.data to QuickLoginBean. If the reply carries another type, the
                            // ClassCastException ends the stream at errorCallback without passing
                            // ApiExceptionHandler, which sits upstream of this step.
                            Logger.info(tag, "UserID->${(it.data as QuickLoginBean).h_user_id}")
                            // The session key is stored here, so it is already in UserSession when
                            // the user-info request below is built.
                            UserSession.login((it.data as QuickLoginBean).session_key)

                            // The user id is kept in PreferenceStore under a fixed key and is then
                            // used to reconcile alarms: subscriptions stored for this id are
                            // scheduled and all others are cancelled.
                            PreferenceStore.putString("h_user_id_key", (it.data as QuickLoginBean).h_user_id)
                            scheduleLiveAlarms((it.data as QuickLoginBean).h_user_id)

                            // is_lx_status == 1 takes the new-account branch, which calls
                            // uploadFristInstallOrRegister(2) and trackPhoneNumberRegister. Any
                            // other value is tracked as a returning user's quick login.
                            if ((it.data as QuickLoginBean).is_lx_status == 1) {//是新用户
                                StatisticsUtil.uploadFristInstallOrRegister(2)
                                AnalyticsTracker.trackPhoneNumberRegister(true)
                            } else {
                                // The login type sent to analytics is the localized quick_login
                                // string resource.
                                val loginType = TTApplication.getAppResources().getString(R.string.quick_login)
                                AnalyticsTracker.trackLoginSuccess(loginType, true)//老用户登录
                            }

                        }
                        .flatMap {
                            // This is the second request, for the profile of the id in the login
                            // reply. flatMap replaces the login Response with the user-info
                            // Response, so every step below sees only the profile. Errors from
                            // this request do not pass through ApiExceptionHandler, which is
                            // applied only to the login call.
                            entities = RequestEntity(ApiUrls.userInfoUrl).apply {
                                addParam("h_user_id", it.data.h_user_id)
                            }
                            apiService.getUserInfo(entities.url, entities.paramsMap)
                        }
                        .doOnNext {
                            // Saves the profile into UserSession, then announces the login.
                            // AccountStateEvent(1) goes to current subscribers, and ReservedHolder
                            // is posted sticky, so EventBus also delivers it to subscribers that
                            // register later.
                            UserSession.saveUser(it.data)
                            EventBus.getDefault().post(AccountStateEvent(1))
                            EventBus.getDefault().postSticky(ReservedHolder())
                            // The local user table gets the user as UserSession reads it back.
                            // When loadUser returns null, nothing is inserted.
                            UserSession.loadUser()?.apply {
                                userDao.insertUser(this)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // setValue requires the main thread, hence the observeOn above. The
                            // reset-login flag is set only after the whole chain, profile
                            // included, has succeeded.
                            userLiveData.value = it.data
                            PreferenceStore.putBoolean("ttfm:reset_login_flag", true)
                        }, errorCallback.withUrl(entities.url))
        )


        return userLiveData
    }

    /**
     * Follows the same flow as loginByQuickCode through the registration endpoint. Every success
     * counts as a new phone-number registration, with no new-user check and no login-success
     * event.
     */
    fun registerByMobile(mobile: String, code: String, pwd: String): MutableLiveData<UserBean> {
        val entity = RequestEntity(ApiUrls.RIGESTER).apply {
            addParam("mobile", mobile)
            addParam("code", code)
            // The password is sent as PasswordEncryptor.encrypt's output, as in loginWithPassword,
            // resetPassword and setPassword.
            addParam("passwd", PasswordEncryptor.encrypt(pwd))
            addParam("device_token", DeviceTokenUtils.getDeviceToken())
            addParam("mac", ConfigUtils.getMacAddress())
        }
        entities = entity
        addDisposable(
                apiService.register(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .doOnNext {
                            Logger.info(tag, "UserID->${(it.data as RegisterLoginBean).h_user_id}")
                            UserSession.login((it.data as RegisterLoginBean).session_key)

                            PreferenceStore.putString("h_user_id_key", (it.data as RegisterLoginBean).h_user_id)
                            scheduleLiveAlarms((it.data as RegisterLoginBean).h_user_id)
                            StatisticsUtil.uploadFristInstallOrRegister(2)
                            AnalyticsTracker.trackPhoneNumberRegister(true)
                        }
                        .flatMap {
                            entities = RequestEntity(ApiUrls.userInfoUrl).apply {
                                addParam("h_user_id", it.data.h_user_id)
                            }
                            apiService.getUserInfo(entities.url, entities.paramsMap)
                        }
                        .doOnNext {
                            UserSession.saveUser(it.data)
                            EventBus.getDefault().post(AccountStateEvent(1))
                            EventBus.getDefault().postSticky(ReservedHolder())
                            UserSession.loadUser()?.apply {
                                userDao.insertUser(this)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // Unlike the quick and password logins, registration does not set the
                            // reset-login flag. Errors are reported with the ApiUrls.RIGESTER
                            // constant, the same url the request used.
                            userLiveData.value = it.data
                            Logger.info(tag, it.data.toString())

                        }, errorCallback.withUrl(ApiUrls.RIGESTER))
        )
        return userLiveData
    }

    //密码登录
    fun loginWithPassword(phoneNumber: String, password: String): MutableLiveData<UserBean> {
        // Password login sends no MAC address, unlike the quick-login, registration and bind
        // requests.
        val entity = RequestEntity(ApiUrls.loginWithMobileUrl).apply {
            addParam("mobile", phoneNumber)
            addParam("passwd", PasswordEncryptor.encrypt(password))
            addParam("device_token", DeviceTokenUtils.getDeviceToken())
        }
        entities = entity
        addDisposable(
                apiService.passwordLogin(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .doOnNext {
                            Logger.info(tag, "UserID->${(it.data as PasswordLoginBean).h_user_id}")
                            UserSession.login((it.data as PasswordLoginBean).session_key)
                            PreferenceStore.putString("h_user_id_key", (it.data as PasswordLoginBean).h_user_id)
                            scheduleLiveAlarms((it.data as PasswordLoginBean).h_user_id)
                            // Every successful password login is tracked as a login, with the
                            // psw_login string as its type. There is no new-user branch here.
                            val loginType = TTApplication.getAppResources().getString(R.string.psw_login)
                            AnalyticsTracker.trackLoginSuccess(loginType, true)
                        }
                        .flatMap {
                            entities = RequestEntity(ApiUrls.userInfoUrl).apply {
                                addParam("h_user_id", it.data.h_user_id)
                            }
                            apiService.getUserInfo(entities.url, entities.paramsMap)
                        }
                        .doOnNext {
                            UserSession.saveUser(it.data)
                            EventBus.getDefault().post(AccountStateEvent(1))
                            EventBus.getDefault().postSticky(ReservedHolder())
                            UserSession.loadUser()?.apply {
                                userDao.insertUser(this)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // Finishes the same way as loginByQuickCode: the profile goes to
                            // userLiveData and the reset-login flag is set.
                            userLiveData.value = it.data
                            PreferenceStore.putBoolean("ttfm:reset_login_flag", true)
                            Logger.info(tag, it.data.toString())
                        }, errorCallback.withUrl(entities.url))
        )
        return userLiveData
    }

    //第三方登录
    fun loginWithThirdToken(type: Int, token: String, openId: String): MutableLiveData<ThirdLoginBean> {
        // type is sent as its decimal string, so 2 becomes "2". getThirdPartyName maps the same
        // values 1, 2 and 3 to names in bindThirdPartyAccount.
        val entity = RequestEntity(ApiUrls.loginWithThirdUrl).apply {
            addParam("type", type.toString())
            addParam("token", token)
            addParam("open_id", openId)
            addParam("device_token", DeviceTokenUtils.getDeviceToken())
        }

        entities = entity
        addDisposable(
                apiService.thirdLogin(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // Only the server's ThirdLoginBean is published. No session,
                            // preference, alarm or database state changes here, unlike
                            // bindThirdPartyAccount, which performs those steps.
                            thirdLoginLiveData.value = it.data
                        }, errorCallback.withUrl(entities.url))
        )
        return thirdLoginLiveData
    }

    //检测验证码
    fun verifyCode(type: Int, code: String): MutableLiveData<Response<Any>> {
        // Checks an SMS code for the given type. The whole Response, not just its data, goes to
        // checkLiveData, so callers receive the full reply.
        val entity = RequestEntity(ApiUrls.checkSmsCodeUrl).apply {
            addParam("code", code)
            addParam("type", type.toString())

        }
        entities = entity
        addDisposable(
                apiService.checkSmsCode(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            checkLiveData.value = it
                        }, errorCallback.withUrl(entities.url)))
        return checkLiveData
    }

    //找回密码
    fun resetPassword(mobile: String, code: String, pwd: String): MutableLiveData<Response<Any>> {
        // Resets a forgotten password from the mobile number, the SMS code and the new password.
        // The reply goes to resetPasswordLiveData.
        val entity = RequestEntity(ApiUrls.findPasswdUrl).apply {
            addParam("mobile", mobile)
            addParam("code", code)
            addParam("passwd", PasswordEncryptor.encrypt(pwd))

        }
        entities = entity
        addDisposable(
                apiService.findPassword(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            resetPasswordLiveData.value = it
                        }, errorCallback.withUrl(entities.url)))
        return resetPasswordLiveData
    }


    //设置新手机号
    fun setNewMobile(mobile: String, code: String): MutableLiveData<Response<Any>> {
        // Changes the account's mobile number using an SMS code. The reply is published on the
        // shared commonLiveData.
        val entity = RequestEntity(ApiUrls.setNewMobileUrl).apply {
            addParam("mobile", mobile)
            addParam("code", code)


        }
        entities = entity
        addDisposable(
                apiService.setNewMobile(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            commonLiveData.value = it
                        }, errorCallback.withUrl(entities.url)))
        return commonLiveData
    }

    //获取验证码
    fun requestAuthCode(phoneNumber: String, type: Int, bindType: Int): MutableLiveData<Boolean> {
        // A fresh LiveData per call, so an observer sees only this request's outcome. It is only
        // ever set to true. On failure it stays unset and the error goes to errorCallback.
        val mAuthCodeLD = MutableLiveData<Boolean>()
        // type and bind_type are sent as decimal strings, so type = 1 and bindType = 0 become "1"
        // and "0".
        val entity = RequestEntity(ApiUrls.smsCodeV13Url).apply {
            addParam("mobile", phoneNumber)
            addParam("type", type.toString())
            addParam("bind_type", bindType.toString())
        }
        entities = entity
        addDisposable(
                apiService.sendRegisterCode(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer {
                                    Logger.info(tag, "GetAuthCode:$it")
                                    mAuthCodeLD.value = true
                                },
                                errorCallback.withUrl(entities.url)
                        )
        )
        return mAuthCodeLD
    }

    //退出登录
    fun logout() {
        // No params are added to the logout request. Threading comes from
        // RxUtils.applyIoMainFlowable instead of explicit subscribeOn and observeOn calls.
        val entity = RequestEntity(ApiUrls.logoutUrl)
        entities = entity
        addDisposable(
                RxUtils.applyIoMainFlowable(
                        apiService.logout(entities.url, entities.paramsMap))
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .subscribe(
                                Consumer {
                                    // Only the server reply is published. This method itself
                                    // clears no session, preference or database data.
                                    logoutLiveData.value = it

                                },
                                LogoutErrorHandler(entity.url, this@LoginRepository)
                        )
        )
    }

    /**
     * Sends logout failures to the base class's errorLiveData as ApiError(url, exception) instead
     * of through errorCallback. It is given entity.url from the local request, so later
     * reassignments of entities cannot change the url it reports.
     */
    private class LogoutErrorHandler(url: String, private val repository: LoginRepository) : UrlErrorConsumer(url) {

        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiError(url, exception)
        }
    }

    //注销账号
    fun unregisterAccount(code: String) {
        // Removes the account using an SMS code. Results and failures follow the same paths as
        // logout, through unregisterLiveData and errorLiveData.
        val entity = RequestEntity(ApiUrls.unRegistUrl).apply {
            addParam("code", code)
        }
        entities = entity
        addDisposable(
                RxUtils.applyIoMainFlowable(
                        apiService.unregister(entities.url, entities.paramsMap))
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .subscribe(
                                Consumer {
                                    unregisterLiveData.value = it

                                },
                                UnregisterErrorHandler(entity.url, this@LoginRepository)
                        )
        )
    }

    /**
     * Identical to LogoutErrorHandler, but used for unregisterAccount's failures.
     */
    private class UnregisterErrorHandler(url: String, private val repository: LoginRepository) : UrlErrorConsumer(url) {

        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiError(url, exception)
        }
    }

    //绑定第三方账号和手机号
    fun bindThirdPartyAccount(mobile: String, type: Int, code: String, token: String, openId: String): MutableLiveData<UserBean> {
        // Links a third-party login to a phone number. The request carries the SMS code plus the
        // provider's token and open id, and on success the chain runs the same session, alarm,
        // profile and event steps as loginByQuickCode.
        val entity = RequestEntity(ApiUrls.bindMobileUrl).apply {
            addParam("mobile", mobile)
            addParam("type", type.toString())
            addParam("code", code)
            addParam("token", token)
            addParam("open_id", openId)
            addParam("device_token", DeviceTokenUtils.getDeviceToken())
            addParam("mac", ConfigUtils.getMacAddress())
        }
        entities = entity
        addDisposable(
                apiService.bindPhone(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .doOnNext {
                            Logger.info(tag, "UserID->${(it.data as BindPhoneBean).h_user_id}")
                            UserSession.login((it.data as BindPhoneBean).session_key)

                            PreferenceStore.putString("h_user_id_key", (it.data as BindPhoneBean).h_user_id)
                            scheduleLiveAlarms((it.data as BindPhoneBean).h_user_id)
                            // These are two separate flags. is_new == 1 alone triggers
                            // uploadFristInstallOrRegister(2), while is_lx_status chooses between
                            // a third-party register event and a login-success event. For example,
                            // is_new = 0 with is_lx_status = 1 tracks a register but uploads no
                            // statistic.
                            if ((it.data as BindPhoneBean).is_new == 1) {//新用户
                                StatisticsUtil.uploadFristInstallOrRegister(2)
                            }
                            if ((it.data as BindPhoneBean).is_lx_status == 1) {//是新用户
                                // The analytics name comes from this call's type argument, not
                                // from the reply.
                                AnalyticsTracker.trackThirdPartyRegister(getThirdPartyName(type), true)
                            } else {
                                AnalyticsTracker.trackLoginSuccess(getThirdPartyName(type), true)
                            }

                        }
                        .flatMap {
                            entities = RequestEntity(ApiUrls.userInfoUrl).apply {
                                addParam("h_user_id", it.data.h_user_id)
                            }
                            apiService.getUserInfo(entities.url, entities.paramsMap)
                        }
                        .doOnNext {
                            UserSession.saveUser(it.data)
                            EventBus.getDefault().post(AccountStateEvent(1))
                            EventBus.getDefault().postSticky(ReservedHolder())
                            UserSession.loadUser()?.apply {
                                userDao.insertUser(this)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            userLiveData.value = it.data
                            Logger.info(tag, it.data.toString())

                        }, errorCallback.withUrl(entities.url))
        )

        return userLiveData
    }

    /**
     * Maps the provider type to a localized name from string resources: 1 to R.string.wx, 2 to
     * R.string.qq and 3 to R.string.wb. Any other type matches no branch, and the initial value is
     * returned unchanged.
     */
    private fun getThirdPartyName(type: Int): String {
        var thirdPartyName = ""

        when (type) {
            1 -> thirdPartyName = TTApplication.getAppResources().getString(R.string.wx)
            2 -> thirdPartyName = TTApplication.getAppResources().getString(R.string.qq)
            3 -> thirdPartyName = TTApplication.getAppResources().getString(R.string.wb)
        }

        return thirdPartyName
    }


    //设置密码
    fun setPassword(code: String, pwd: String): MutableLiveData<Response<Any>> {
        // Sets a password for the current account from an SMS code and the new password. Unlike
        // resetPassword, no mobile number is sent.
        val entity = RequestEntity(ApiUrls.setNewPasswdUrl).apply {
            addParam("code", code)
            addParam("passwd", PasswordEncryptor.encrypt(pwd))
        }
        entities = entity
        addDisposable(
                apiService.setNewPassword(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            setPasswordLiveData.value = it
                        }, errorCallback.withUrl(entities.url))
        )
        return setPasswordLiveData
    }

    //更新用户信息
    fun updateUserProfile(faceUrl: String, gender: Int, nickName: String, userId: String): MutableLiveData<UserBean> {

        // An empty faceUrl leaves face_url out of the request. For example, faceUrl = "" with
        // gender 1 sends only gender "1" and the nickname, while any non-empty faceUrl is sent as
        // well.
        val entity = if (faceUrl.isEmpty()) {
            RequestEntity(ApiUrls.editUserInfoUrl).apply {
                addParam("gender", gender.toString())
                addParam("nickname", nickName)
            }
        } else {
            RequestEntity(ApiUrls.editUserInfoUrl).apply {
                addParam("face_url", faceUrl)
                addParam("gender", gender.toString())
                addParam("nickname", nickName)
            }
        }

        entities = entity
        addDisposable(
                apiService.editUserInfo(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .flatMap {
                            // The edit reply itself is discarded, and the profile is fetched again
                            // for userId, the caller's argument. That result replaces the session
                            // copy and the table row, but no account event is posted.
                            entities = RequestEntity(ApiUrls.userInfoUrl).apply {
                                addParam("h_user_id", userId)
                            }
                            apiService.getUserInfo(entities.url, entities.paramsMap)
                        }
                        .doOnNext {
                            UserSession.saveUser(it.data)

                            UserSession.loadUser()?.apply {
                                userDao.insertUser(this)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            userLiveData.value = it.data
                            Logger.info(tag, it.data.toString())
                        }, errorCallback.withUrl(entities.url))
        )
        return userLiveData
    }

    //刷新用户信息
    fun refreshUserInfo(userId: String): MutableLiveData<UserBean> {
        // Refetches the profile and, unlike loadUserInfo, stores it: it goes to UserSession and
        // the user table, and alarms are reconciled for the reloaded user's id.
        val entity = RequestEntity(ApiUrls.userInfoUrl).apply {
            addParam("h_user_id", userId)
        }
        entities = entity
        addDisposable(
                apiService.getUserInfo(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .doOnNext {
                            UserSession.saveUser(it.data)

                            // Alarms are rescheduled for the id of the user that UserSession loads
                            // back. If loadUser returns null, neither alarms nor the table are
                            // touched.
                            UserSession.loadUser()?.let { userbean ->
                                scheduleLiveAlarms(userbean.h_user_id)
                                userDao.insertUser(userbean)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            userLiveData.value = it.data

                        }, errorCallback.withUrl(entities.url))
        )
        return userLiveData
    }

    //更新语音签名
    fun uploadVoiceSignature(signature: String, duration: Float, success: () -> Unit) {
        // Edits only the voice-signature fields through the profile endpoint. duration goes
        // through Float.toString, so 12.5f is sent as "12.5". success runs on the main thread only
        // after a successful reply, and on failure only errorCallback is invoked. The local
        // profile copy is not updated.
        val entity = RequestEntity(ApiUrls.editUserInfoUrl).apply {
            addParam("voice_signature", signature)
            addParam("voice_duration", duration.toString())
        }
        entities = entity
        addDisposable(
                apiService.editUserInfo(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            success()
                        }, errorCallback.withUrl(entities.url))
        )
    }

    //更新背景
    fun updateBackground(user_bg_img: String, success: () -> Unit) {
        // Uses the same pattern as uploadVoiceSignature but sends only user_bg_img. The local
        // profile is not refreshed here.
        val entity = RequestEntity(ApiUrls.editUserInfoUrl).apply {
            addParam("user_bg_img", user_bg_img)
        }
        entities = entity
        addDisposable(
                apiService.editUserInfo(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            success()
                        }, errorCallback.withUrl(entities.url))
        )
    }

    //隐私政策
    fun loadPrivacyPolicy(ppValue: String): MutableLiveData<Response<Any>> {
        // Requests the privacy-policy config for the given version string and sets the reply on
        // privacyPolicyLiveData.
        val entity = RequestEntity(ApiUrls.privacyPolicyConfigUrl).apply {
            addParam("version", ppValue)
        }
        entities = entity
        addDisposable(
                apiService.privacyPolicy(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            privacyPolicyLiveData.value = it
                        }, errorCallback.withUrl(entities.url))
        )
        return commonLiveData
    }

    //更新标签
    fun updateTabs(tabs: String, success: () -> Unit) {
        // Saves the tabs string exactly as given. success is called on the main thread after a
        // successful reply.
        val entity = RequestEntity(ApiUrls.saveDefineTabsUrl).apply {
            addParam("tabs", tabs)
        }
        entities = entity
        addDisposable(
                apiService.saveDefineTabs(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            success()
                        }, errorCallback.withUrl(entities.url))
        )
    }

    //获取用户信息
    fun loadUserInfo(userId: String): MutableLiveData<UserBean> {
        // Only fetches: the profile is published on userLiveData but is not saved to UserSession
        // or the user table, and no alarms change.
        val entity = RequestEntity(ApiUrls.userInfoUrl).apply {
            addParam("h_user_id", userId)
        }
        entities = entity
        addDisposable(
                apiService.getUserInfo(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            userLiveData.value = it.data
                        }, errorCallback.withUrl(entities.url))
        )

        return userLiveData
    }


    /**
     * Reconciles every stored offline subscription with the signed-in user. For example, with
     * subscriptions for users A and B and currentUserId A, A's entry is scheduled and B's is
     * cancelled. Callers invoke it inside doOnNext on the io thread, and it does nothing when the
     * table is empty.
     */
    private fun scheduleLiveAlarms(currentUserId: String) {
        val offlineLiveSubscribeList = subscribeDao.getAllSubscribes()
        if (offlineLiveSubscribeList.isNotEmpty()) {
            offlineLiveSubscribeList.forEach {
                if (currentUserId == it.userId) {//同一个用户
                    ApptAlarmManager.getOrCreate(TTApplication.getAppContext()).makeOfflineAppointment(it.h_program_id, it.h_live_id, it.programeName, it.topic, it.st, it.st)
                } else {//不是同一个用户
                    ApptAlarmManager.getOrCreate(TTApplication.getAppContext()).cancelOfflineAppointment(it.h_program_id, it.h_live_id, it.programeName, it.topic, it.st)
                }
            }
        }
    }

    /** Failures of this repository's requests, the profile edits among them, each with its url. */
    fun editErrorLiveData() = errorLiveData
}
