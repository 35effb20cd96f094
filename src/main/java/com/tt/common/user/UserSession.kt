/*
 * Keeps the signed-in user's session in a preference store. A non-empty stored session key means
 * someone is logged in, and the user profile is flattened into separate preference entries that
 * are rebuilt into a new bean on demand. login stores the key and empties the runtime cache.
 * logout clears the network session, the stored profile, the key and the cache, then sets
 * loginLiveData. saveUser writes every field and then publishes the bean through userLiveData on
 * the main thread; observers from getUserChangeObserver and getLoginStateObserver, once attached
 * to those LiveData, forward each change to the shared callback lists.
 */
package com.tt.common.user

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.tt.common.bean.LiteraryVip
import com.tt.common.bean.StoryVip
import com.tt.common.bean.UserBean
import com.tt.common.bean.UserBirthday
import com.tt.common.bean.UserLocation
import com.tt.common.bean.UserVip
import com.tt.common.net.NetworkSession
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * As a Kotlin object, one instance holds both callback lists and both LiveData fields for the
 * whole process, so a callback added anywhere stays until it is removed or the list is cleared.
 */
object UserSession {
    /**
     * Callbacks receive a bean rebuilt by loadUser, not the value emitted on userLiveData; removal
     * matches by equals, so the same lambda instance that was added must be passed to remove.
     */
    private var userChangeCallbacks: MutableList<(userBean: UserBean) -> Unit> = ArrayList()
    private var logoutCallbacks: MutableList<() -> Unit> = ArrayList()
    /**
     * Set only at the end of saveUser, on the main thread; after logout it receives null because
     * clearSession calls saveUser(null).
     */
    val userLiveData: MutableLiveData<UserBean> = MutableLiveData()
    /**
     * Ignores the emitted value and calls loadUser once per callback, so each callback sees
     * whatever is in the preference store at that moment.
     */
    private val userBeanObserver = Observer<UserBean> {
        if (userChangeCallbacks.isNotEmpty()) {
            for (event in userChangeCallbacks) {
                loadUser()?.let { user -> event.invoke(user) }
            }
        }
    }
    /**
     * logout sets this to true; observers built by getLoginStateObserver run the logout callbacks
     * whatever value arrives.
     */
    val loginLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Runs every logout callback in the order it was added.
     */
    private val loginStateObserver = Observer<Boolean> {
        if (logoutCallbacks.isNotEmpty()) {
            for (event in logoutCallbacks) {
                event.invoke()
            }
        }
    }

    /**
     * 是否登录
     */
    fun isLoggedIn(): Boolean {
        // logout writes "" as the key, so this returns false right after it.
        return !TextUtils.isEmpty(getSessionKey())
    }

    /**
     * 登录
     */
    fun login(sessionKey: String) {
        // Only the key is stored here; the profile is written separately through saveUser, so
        // until that runs loadUser returns the previous stored values or blanks.
        saveSessionKey(sessionKey)
        clearCache()
    }

    /**
     * 退出
     */
    @SuppressLint("CheckResult")
    fun logout() {
        // Session and profile are wiped before loginLiveData is set, so logout callbacks already
        // see isLoggedIn() false; because LiveData.setValue must run on the main thread, logout
        // must be called there.
        clearSession()
        clearCache()

        loginLiveData.value = true
    }

    private fun clearSession() {
        NetworkSession.clear()
        // Overwrites every profile key with "" or 0; the null reaches userLiveData later, after
        // the main-thread hop at the end of saveUser.
        saveUser(null)
        PreferenceStore.putString("session_key", "")
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        // Called on both login and logout so nothing cached for the previous account survives the
        // switch.
        RuntimeState.getCache().clear()
    }

    //---------------------------------------------------------
    // 保存和获取 user
    //---------------------------------------------------------
    @SuppressLint("CheckResult")
    fun saveUser(userBean: UserBean?) {
        // A null bean writes "" for strings and 0 for ints, so loadUser after logout yields a bean
        // of blanks rather than null.
        PreferenceStore.putString("h_user_id", userBean?.h_user_id ?: "")
        PreferenceStore.putString("nickname", if (userBean == null) "" else userBean.nickname)
        PreferenceStore.putString("face_url", if (userBean == null) "" else userBean.face_url)
        PreferenceStore.putString("is_disabled", if (userBean == null) "" else userBean.is_disabled)
        PreferenceStore.putString("mobile", if (userBean == null) "" else userBean.mobile)

        PreferenceStore.putInt("gender", userBean?.gender ?: 0)
        PreferenceStore.putInt("can_live", userBean?.can_live ?: 0)
        PreferenceStore.putInt("is_bind_wx", userBean?.is_bind_wx ?: 0)

        PreferenceStore.putInt("is_bind_wb", userBean?.is_bind_wb ?: 0)
        PreferenceStore.putInt("is_bind_qq", userBean?.is_bind_qq ?: 0)
        PreferenceStore.putInt("is_bind_apple", userBean?.is_bind_apple ?: 0)

        PreferenceStore.putInt("fans_num", userBean?.fans_num ?: 0)
        PreferenceStore.putInt("follow_num", userBean?.follow_num ?: 0)
        PreferenceStore.putInt("is_follow", userBean?.is_follow ?: 0)

        PreferenceStore.putInt("is_anchor", userBean?.is_anchor ?: 0)
        // Lists are joined with the "%**%" divider: ["a","b"] builds "a%**%b%**%", and cutting at
        // the last divider stores "a%**%b". A null or empty list stores "", which loadUser turns
        // back into an empty list; an element that itself contains "%**%" comes back as several
        // elements.
        if (userBean != null && userBean.belong_program != null && userBean.belong_program!!.isNotEmpty()) {
            val strProgram = StringBuffer()
            val divider = "%**%"

            userBean.belong_program!!.forEach {
                strProgram.append("$it$divider")
            }
            val endStr = strProgram.substring(0, strProgram.lastIndexOf(divider))
            PreferenceStore.putString("belong_program", endStr)
        } else {
            PreferenceStore.putString("belong_program", "")
        }

        PreferenceStore.putInt("point", userBean?.point ?: 0)
        PreferenceStore.putInt("identity", userBean?.identity ?: 0)

        PreferenceStore.putInt("tt_fans_num", userBean?.tt_fans_num ?: 0)
        PreferenceStore.putInt("tt_follow_num", userBean?.tt_follow_num ?: 0)
        PreferenceStore.putInt("tt_is_follow", userBean?.tt_is_follow ?: 0)

        // Same joining scheme as belong_program, stored under "ttTag" and read back into tags.
        if (userBean != null && userBean.tags != null && userBean.tags!!.isNotEmpty()) {
            val strTag = StringBuffer()
            val divider = "%**%"

            userBean.tags!!.forEach {
                strTag.append("$it$divider")
            }
            val endStr = strTag.substring(0, strTag.lastIndexOf(divider))
            PreferenceStore.putString("ttTag", endStr)
        } else {
            PreferenceStore.putString("ttTag", "")
        }

        // Same joining scheme, stored under "ttProp" and read back into prop.
        if (userBean != null && userBean.prop != null && userBean.prop!!.isNotEmpty()) {
            val strProp = StringBuffer()
            val divider = "%**%"

            userBean.prop!!.forEach {
                strProp.append("$it$divider")
            }
            val endStr = strProp.substring(0, strProp.lastIndexOf(divider))
            PreferenceStore.putString("ttProp", endStr)
        } else {
            PreferenceStore.putString("ttProp", "")
        }

        PreferenceStore.putString("intro", if (userBean == null) "" else userBean.intro)
        PreferenceStore.putString("chicken_soup", if (userBean == null) "" else userBean.chicken_soup)

        PreferenceStore.putInt("is_vip", userBean?.is_vip ?: 0)

        //单独处理 为空数据问题
        (userBean ?: UserBean()).apply {
            // With a null userBean this block runs on a fresh UserBean(), so what is stored then
            // depends on that class's default nested fields.
            if (birthday != null) {
                PreferenceStore.putString("birthday_value", birthday!!.value)
                PreferenceStore.putInt("birthday_disable", birthday!!.disable)
            } else {
                PreferenceStore.putString("birthday_value", "")
                PreferenceStore.putInt("birthday_disable", 0)
            }

            if (location != null) {
                PreferenceStore.putString("location_value", location!!.value)
                PreferenceStore.putInt("location_disable", location!!.disable)
            } else {
                PreferenceStore.putString("location_value", "")
                PreferenceStore.putInt("location_disable", 0)
            }

            // The main vip uses the unprefixed keys "accelerate" and "expire_date", while the
            // literary and story memberships use prefixed keys; loadUser reads each set back into
            // its own object.
            if (vip != null) {
                PreferenceStore.putString("accelerate", vip!!.accelerate)
                PreferenceStore.putInt("expire_date", vip!!.expire_date)
            } else {
                PreferenceStore.putString("accelerate", "")
                PreferenceStore.putInt("expire_date", 0)
            }

            if (literary_vip != null) {
                PreferenceStore.putInt("literary_is_vip", literary_vip!!.is_vip)
                PreferenceStore.putString("literary_accelerate", literary_vip!!.accelerate)
                PreferenceStore.putInt("literary_expire_date", literary_vip!!.expire_date)
            } else {
                PreferenceStore.putInt("literary_is_vip", 0)
                PreferenceStore.putString("literary_accelerate", "")
                PreferenceStore.putInt("literary_expire_date", 0)
            }

            if (story_vip != null) {
                PreferenceStore.putInt("story_is_vip", story_vip!!.is_vip)
                PreferenceStore.putString("story_accelerate", story_vip!!.accelerate)
                PreferenceStore.putInt("story_expire_date", story_vip!!.expire_date)
            } else {
                PreferenceStore.putInt("story_is_vip", 0)
                PreferenceStore.putString("story_accelerate", "")
                PreferenceStore.putInt("story_expire_date", 0)
            }
        }

        // Nested objects (birthday, location, vip, literary_vip, story_vip) are stored as "" or 0
        // when userBean is null or when the object is absent.
        PreferenceStore.putInt("tingtingid_type", userBean?.tingtingid_type ?: 0)

        // 在主线程通知 user 变化
        Single.create<Boolean> { it.onSuccess(true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userLiveData.setValue(userBean) }, {
                    //no impl
                })
    }

    /**
     * Never returns null despite the nullable type: each call builds a new bean from stored
     * values, so a logged-out state yields blanks and zeros, and edits to the result are not
     * stored until passed to saveUser. Use isLoggedIn to test login state.
     */
    fun loadUser(): UserBean? {
        var userBean = UserBean()
        userBean.h_user_id = PreferenceStore.getString("h_user_id")
        userBean.nickname = PreferenceStore.getString("nickname")
        userBean.face_url = PreferenceStore.getString("face_url")
        userBean.is_disabled = PreferenceStore.getString("is_disabled")
        userBean.mobile = PreferenceStore.getString("mobile")

        userBean.gender = PreferenceStore.getInt("gender")
        userBean.can_live = PreferenceStore.getInt("can_live")
        userBean.is_bind_wx = PreferenceStore.getInt("is_bind_wx")

        userBean.is_bind_wb = PreferenceStore.getInt("is_bind_wb")
        userBean.is_bind_qq = PreferenceStore.getInt("is_bind_qq")
        userBean.is_bind_apple = PreferenceStore.getInt("is_bind_apple")

        userBean.fans_num = PreferenceStore.getInt("fans_num")
        userBean.follow_num = PreferenceStore.getInt("follow_num")
        userBean.is_follow = PreferenceStore.getInt("is_follow")

        userBean.is_anchor = PreferenceStore.getInt("is_anchor")
        // The raw joined string is kept in programs next to the split list; the empty check is
        // needed because splitting "" would give a list holding one empty string.
        userBean.programs = PreferenceStore.getString("belong_program")
        if (userBean.programs.isNotEmpty()) {
            userBean.belong_program = userBean.programs.split("%**%")
        } else {
            userBean.belong_program = listOf()
        }

        userBean.point = PreferenceStore.getInt("point")
        userBean.identity = PreferenceStore.getInt("identity")

        userBean.tt_fans_num = PreferenceStore.getInt("tt_fans_num")
        userBean.tt_follow_num = PreferenceStore.getInt("tt_follow_num")
        userBean.tt_is_follow = PreferenceStore.getInt("tt_is_follow")
        // Same split as belong_program: raw string in ttTag, list in tags, empty string giving an
        // empty list.
        userBean.ttTag = PreferenceStore.getString("ttTag")
        if (userBean.ttTag.isNotEmpty()) {
            userBean.tags = userBean.ttTag.split("%**%")
        } else {
            userBean.tags = listOf()
        }

        // Same split for ttProp into prop.
        userBean.ttProp = PreferenceStore.getString("ttProp")
        if (userBean.ttProp.isNotEmpty()) {
            userBean.prop = userBean.ttProp.split("%**%")
        } else {
            userBean.prop = listOf()
        }

        userBean.intro = PreferenceStore.getString("intro")
        userBean.chicken_soup = PreferenceStore.getString("chicken_soup")
        // Nested objects are always created here, even when nothing was stored, whereas saveUser
        // accepts them as null; their fields then hold whatever the store returns for missing or
        // blanked keys.
        userBean.birthday = UserBirthday()
        userBean.birthday!!.value = PreferenceStore.getString("birthday_value")
        userBean.birthday!!.disable = PreferenceStore.getInt("birthday_disable")

        userBean.location = UserLocation()
        userBean.location!!.value = PreferenceStore.getString("location_value")
        userBean.location!!.disable = PreferenceStore.getInt("location_disable")
        userBean.tingtingid_type = PreferenceStore.getInt("tingtingid_type", 0)
        userBean.is_vip = PreferenceStore.getInt("is_vip", 0)

        userBean.vip = UserVip()
        userBean.vip!!.accelerate = PreferenceStore.getString("accelerate")
        userBean.vip!!.expire_date = PreferenceStore.getInt("expire_date", 0)

        userBean.literary_vip = LiteraryVip()
        userBean.literary_vip!!.is_vip = PreferenceStore.getInt("literary_is_vip", 0)
        userBean.literary_vip!!.accelerate = PreferenceStore.getString("literary_accelerate")
        userBean.literary_vip!!.expire_date = PreferenceStore.getInt("literary_expire_date", 0)

        userBean.story_vip = StoryVip()
        userBean.story_vip!!.is_vip = PreferenceStore.getInt("story_is_vip", 0)
        userBean.story_vip!!.accelerate = PreferenceStore.getString("story_accelerate")
        userBean.story_vip!!.expire_date = PreferenceStore.getInt("story_expire_date", 0)

        return userBean
    }

    /**
     * Returns "" after logout, since clearSession writes an empty key.
     */
    fun getSessionKey(): String {
        return PreferenceStore.getString("session_key")
    }

    private fun saveSessionKey(session: String) {
        PreferenceStore.putString("session_key", session)
    }

    //---------------------------------------------------------
    // 管理指令
    //---------------------------------------------------------

    /**
     * 添加 User 变化的回调 主动 回调
     */
    fun addUserChangeCallback(method: (userBean: UserBean) -> Unit) {
        // Duplicates are allowed: adding the same lambda twice makes it run twice per change.
        userChangeCallbacks.add(method)
    }

    fun removeUserChangeCallback(method: (userBean: UserBean) -> Unit) {
        // Removes one matching occurrence; a lambda added twice needs two calls.
        userChangeCallbacks.remove(method)
    }

    /**
     * 添加 Logout 时 的回调 主动回调
     */
    fun addLogoutCallback(method: () -> Unit) {
        // These run only when a LoginStateObserver attached to loginLiveData sees a new value.
        logoutCallbacks.add(method)
    }

    fun removeLogoutCallback(method: () -> Unit) {
        logoutCallbacks.remove(method)
    }

    /**
     * 得到可以监听 session 的 Observer
     */
    fun getUserChangeObserver(): Observer<UserBean> {
        // Returns a new observer each call; it does nothing until the caller observes userLiveData
        // with it, and with several attached every callback runs once per observer.
        return UserBeanObserver()
    }

    /**
     * 得到可以监听 session 的 Observer
     */
    fun getLoginStateObserver(): Observer<Boolean> {
        // Returns a new observer each call; it must be attached to loginLiveData, and each
        // attached one runs all logout callbacks again.
        return LoginStateObserver()
    }

    /**
     * 清除Logout回到
     */
    fun clearLogoutCallbacks() {
        // Empties the shared list, dropping callbacks added by every caller, not just the current
        // one.
        logoutCallbacks.clear()
    }

    /**
     * 清楚user 变化回调
     */
    fun clearUserChangeCallbacks() {
        // Empties the shared list, dropping callbacks added by every caller.
        userChangeCallbacks.clear()
    }

    /**
     * Session 变化监听着
     */
    private class UserBeanObserver : Observer<UserBean> {
        /**
         * t can be null after logout and is not used; callbacks get loadUser's rebuilt bean, which
         * holds blanks after logout.
         */
        override fun onChanged(t: UserBean?) {
            if (userChangeCallbacks.isNotEmpty()) {
                for (event in userChangeCallbacks) {
                    loadUser()?.let { user -> event.invoke(user) }
                }
            }
        }
    }

    private class LoginStateObserver : Observer<Boolean> {
        /**
         * Every logout callback runs for any value posted, whether true, false or null.
         */
        override fun onChanged(t: Boolean?) {
            if (logoutCallbacks.isNotEmpty()) {
                for (event in logoutCallbacks) {
                    event.invoke()
                }
            }
        }
    }
}
