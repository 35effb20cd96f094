package com.dalravik.tingting.api

import com.dalravik.tingting.bean.BindPhoneBean
import com.dalravik.tingting.bean.PasswordLoginBean
import com.dalravik.tingting.bean.PrivacyPolicyBean
import com.dalravik.tingting.bean.QuickLoginBean
import com.dalravik.tingting.bean.RegisterLoginBean
import com.dalravik.tingting.bean.ThirdLoginBean
import com.tt.common.bean.Response
import com.tt.common.bean.UserBean
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * No method here has a URL default, so every caller supplies the full endpoint. All replies come
 * back as Flowable, and every parameter travels in the query string rather than the request body.
 */
interface LoginApi {
    /**
     * 设置新手机号
     */
    @POST
    fun setNewMobile(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>


    /**
     * 密码登录
     */
    @POST
    fun passwordLogin(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<PasswordLoginBean>>

    /**
     * 退出登录
     */
    @POST
    fun logout(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    /**
     * 隐私政策
     */
    @POST
    fun privacyPolicy(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<PrivacyPolicyBean>>

    /**
     * 发送注册验证码
     */
    @POST
    fun sendRegisterCode(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    /**
     * 验证短信验证码
     */
    @POST
    fun checkSmsCode(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>

    /**
     * 设置新密码
     */
    @POST
    fun setNewPassword(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    /**
     * 绑定手机号
     */
    @POST
    fun bindPhone(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<BindPhoneBean>>

    /**
     * 找回密码
     */
    @POST
    fun findPassword(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    /**
     * 注销账号
     */
    @POST
    fun unregister(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    /**
     * 修改用户信息
     */
    @POST
    fun editUserInfo(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>

    /**
     * 一键登录
     */
    @POST
    fun quickLogin(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<QuickLoginBean>>

    /**
     * 获取用户信息
     */
    @POST
    fun getUserInfo(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<UserBean>>

    /**
     * 注册
     */
    @POST
    fun register(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<RegisterLoginBean>>

    /**
     * 三方登录
     */
    @POST
    fun thirdLogin(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<ThirdLoginBean>>


    /**
     * 保存tab定制化信息. Its reply is typed Any, so
     * only the Response wrapper tells the caller anything.
     */
    @POST
    fun saveDefineTabs(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>
}
