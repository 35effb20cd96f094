/*
 * Keeps the signed-in user's profile in step across the local database, the session cache and a
 * set of remote lists. Each profile edit writes one field through userDao on an io thread, then
 * rebuilds the session copy from the stored row and calls the caller's success or error lambda on
 * the main thread. Each fetch builds a RequestEntity, calls apiService and puts the response's
 * data into its own LiveData field. Failed fetches go to the shared errorLiveData, tagged with the
 * request url. Every subscription is handed to addDisposable, so the base repository owns its
 * lifetime.
 */
package com.dalravik.tingting.repository

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.api.ProductionApi
import com.dalravik.tingting.bean.GuestBean
import com.dalravik.tingting.bean.InspirationBean
import com.dalravik.tingting.bean.NewAudioBean
import com.dalravik.tingting.bean.RecordSignBean
import com.dalravik.tingting.bean.UserProductionBean
import com.tt.base.repo.AbstractDataBaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.bean.UserBean
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.RequestEntity
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.UrlApiException
import com.tt.common.user.UserSession
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Builds on the base repository, which supplies fileDataBase, apiService, errorLiveData and
 * addDisposable to the methods below.
 */
class UserRepository(application: Application) : AbstractDataBaseRepository<ProductionApi>(application) {

    /**
     * Its calls run inside Observable.create blocks that subscribeOn the io scheduler, so database
     * work stays off the main thread.
     */
    private val userDao = fileDataBase.userDao

    /**
     * Each of these five fields is written by exactly one fetch method, through value in its
     * success consumer; LiveData accepts that setter only on the main thread.
     */
    val userProduction = MutableLiveData<UserProductionBean?>()
    val newAudio = MutableLiveData<NewAudioBean?>()
    val inspiration = MutableLiveData<InspirationBean?>()
    val recordSign = MutableLiveData<RecordSignBean?>()
    val guest = MutableLiveData<GuestBean?>()

    /**
     * Returns the API interface type that the base repository is parameterized with, the type
     * whose fetch methods apiService exposes here.
     */
    override fun getServiceClass(): Class<ProductionApi> {
        return ProductionApi::class.java;
    }

    /**
     * Reloads the row for userId and, only when it belongs to the session user, turns its three
     * delimited strings into lists and saves it as the session user. It is called inside the
     * update observables, so it runs on the io thread right after a write.
     */
    private fun syncUserCache(userId: String) {
        //更新本地缓存
        val dbUser = userDao.getUserById(userId)
        val sessionUser = UserSession.loadUser()
        // Edits to any other user's row leave the session copy as it is.
        if (dbUser.h_user_id == sessionUser?.h_user_id) {
            val programs = dbUser.programs
            if (programs != null) {
                if (programs.isNotEmpty()) {
                    // For example "a%**%b" becomes ["a", "b"]; a null string leaves the existing
                    // list field as it was.
                    dbUser.belong_program = programs.split("%**%")
                } else {
                    // The empty case is handled apart because "".split("%**%") gives [""], a list
                    // with one blank entry, not an empty list.
                    dbUser.belong_program = ArrayList()
                }
            }

            val ttTag = dbUser.ttTag
            if (ttTag != null) {
                if (ttTag.isNotEmpty()) {
                    dbUser.tags = ttTag.split("%**%")
                } else {
                    dbUser.tags = ArrayList()
                }
            }

            val ttProp = dbUser.ttProp
            if (ttProp != null) {
                if (ttProp.isNotEmpty()) {
                    dbUser.prop = ttProp.split("%**%")
                } else {
                    dbUser.prop = ArrayList()
                }
            }


            // What is saved is the database row itself, with the three list fields filled in from
            // their strings.
            UserSession.saveUser(dbUser)
        }
    }

    /**
     * Shared pattern of the profile edits: the DAO update returns a row count, and only a count
     * above zero syncs the session and calls success; zero calls error with a generic Throwable.
     */
    fun updateLocation(
        userId: String,
        location_value: String,
        type: Int,
        success: () -> Unit,
        error: (Throwable) -> Unit
    ) {
        // The observable emits one onNext or one onError and never completes, so the subscriber
        // acts on that single event.
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateLocation(userId, location_value, type) > 0) {
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }


    /**
     * Same flow as updateLocation; type goes to the DAO unchanged, together with the birthday
     * string.
     */
    fun updateBirthday(
        userId: String,
        birthday_value: String,
        type: Int,
        success: () -> Unit,
        error: (Throwable) -> Unit
    ) {
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateBirthday(userId, birthday_value, type) > 0) {
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }

    /**
     * Writes the intro text, then follows the same count check and session sync as the other
     * edits.
     */
    fun updateIntro(
        userId: String,
        intro: String,
        success: () -> Unit,
        error: (Throwable) -> Unit
    ) {
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateIntro(userId, intro) > 0) {
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }

    /**
     * Stores the new face url in the row, then follows the same count check and session sync as
     * the other edits.
     */
    fun updateFaceUrl(
        userId: String,
        faceUrl: String,
        success: () -> Unit,
        error: (Throwable) -> Unit
    ) {
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateFaceUrl(userId, faceUrl) > 0) {
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }

    /**
     * Sends only the url's own parameters. On success recordSign gets the response data; a failure
     * is first passed through ApiExceptionHandler and then reaches RecordSignErrorHandler.
     */
    fun fetchRecordSign() {
        val requestEntity = RequestEntity(ApiUrls.canRecordVoiceSignUrl)
        val disposable = RxUtils.applyIoMainFlowable(
            apiService.fetchRecordSign(
                requestEntity.url,
                requestEntity.paramsMap
            )
        )
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer {
                    recordSign.value = it.data
                },
                RecordSignErrorHandler(requestEntity.url)
            )
        addDisposable(disposable)
    }

    /**
     * Same request flow as fetchRecordSign; the result goes to guest.
     */
    fun fetchGuest() {
        val requestEntity = RequestEntity(ApiUrls.guestDataUrl)
        val disposable = RxUtils.applyIoMainFlowable(
            apiService.fetchGuest(
                requestEntity.url,
                requestEntity.paramsMap
            )
        )
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer {
                    guest.value = it.data
                },
                GuestErrorHandler(requestEntity.url)
            )
        addDisposable(disposable)
    }

    /**
     * The number parameter is added only when number > 0, so 0 or -5 sends the request with no
     * number at all; the result goes to inspiration.
     */
    fun fetchInspirations(number: Int) {
        val requestEntity = RequestEntity(ApiUrls.inspirationSignUrl)
        if (number > 0) {
            requestEntity.addParam("number", number.toString())
        }
        val disposable = RxUtils.applyIoMainFlowable(
            apiService.fetchInspiration(
                requestEntity.url,
                requestEntity.paramsMap
            )
        )
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer { it ->
                    inspiration.value = it.data
                },
                InspirationErrorHandler(requestEntity.url)
            )
        addDisposable(disposable)
    }

    fun updateNickname(
        userId: String,
        nickname: String,
        success: () -> Unit,
        error: (Throwable) -> Unit
    ) {
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateNickname(userId, nickname) > 0) {
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }

    fun updateGender(userId: String, gender: Int, success: () -> Unit, error: (Throwable) -> Unit) {
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateGender(userId, gender) > 0) {
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }

    /**
     * user_id and type are always sent, while apt is sent only when it is non-empty. For example,
     * apt "" yields a request with two parameters.
     */
    fun fetchUserProductions(userId: String, type: Int, apt: String) {
        val requestEntity = RequestEntity(ApiUrls.galleryUrl)
        requestEntity.addParam("user_id", userId)
        requestEntity.addParam("type", type.toString())
        if (!TextUtils.isEmpty(apt)) {
            requestEntity.addParam("apt", apt)
        }
        val disposable = RxUtils.applyIoMainFlowable(
            apiService.fetchUserProduction(
                requestEntity.url,
                requestEntity.paramsMap
            )
        )
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer { it ->
                    userProduction.value = it.data
                },
                UserProductionErrorHandler(requestEntity.url)
            )
        addDisposable(disposable)
    }

    /**
     * Reads the stored row on io. A null row calls error, a found row calls success with the row
     * on the main thread, and the session cache is not touched.
     */
    fun fetchUserInfo(
        userId: String,
        success: (userInfo: UserBean) -> Unit,
        error: (Throwable) -> Unit
    ) {
        val disposable = Observable.create { emitter: ObservableEmitter<UserBean> ->
            val userBean = userDao.getUserById(userId)
            if (userBean != null) {
                emitter.onNext(userBean)
            } else {
                emitter.onError(Throwable("Query UserInfo is Null"))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfo: UserBean -> success(userInfo) }, { error(it) })
        addDisposable(disposable)
    }


    /**
     * Writes the raw delimited tag string. The session sync then splits it back into the tags
     * list, so the string must use the "%**%" separator.
     */
    fun updateTags(userId: String, tags: String, success: () -> Unit, error: (Throwable) -> Unit) {
        val disposable = Observable.create<Boolean> { emitter ->
            if (userDao.updateTags(userId, tags) > 0) {
                //更新本地缓存
                syncUserCache(userId)
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable("Error updating user avatar field."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { error(it) })
        addDisposable(disposable)
    }

    /**
     * user_id is always sent, apt only when it is non-empty; the result goes to newAudio.
     */
    fun fetchNewAudios(userId: String, apt: String) {
        val requestEntity = RequestEntity(ApiUrls.latestReleaseUrl)
        requestEntity.addParam("user_id", userId)
        if (!TextUtils.isEmpty(apt)) {
            requestEntity.addParam("apt", apt)
        }
        val disposable = RxUtils.applyIoMainFlowable(
            apiService.fetchNewAudio(
                requestEntity.url,
                requestEntity.paramsMap
            )
        )
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer {
                    newAudio.value = it.data
                },
                NewAudioErrorHandler(requestEntity.url)
            )
        addDisposable(disposable)
    }

    /**
     * This and the four handlers below have the same body: each wraps the ApiException with its
     * url and posts it to the one shared errorLiveData, so observers can tell failed requests
     * apart only by that url.
     */
    private inner class NewAudioErrorHandler(url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, apiException: ApiException) {
            val urlApiException = UrlApiException(url, apiException)
            errorLiveData.value = urlApiException
        }
    }

    /**
     * Receives gallery request failures from fetchUserProductions.
     */
    private inner class UserProductionErrorHandler(url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, apiException: ApiException) {
            val urlApiException = UrlApiException(url, apiException)
            errorLiveData.value = urlApiException
        }
    }

    /**
     * Receives failures from fetchInspirations.
     */
    private inner class InspirationErrorHandler(url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, apiException: ApiException) {
            val urlApiException = UrlApiException(url, apiException)
            errorLiveData.value = urlApiException
        }
    }

    /**
     * Receives failures from fetchGuest.
     */
    private inner class GuestErrorHandler(url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, apiException: ApiException) {
            val urlApiException = UrlApiException(url, apiException)
            errorLiveData.value = urlApiException
        }
    }

    /**
     * Receives failures from fetchRecordSign.
     */
    private inner class RecordSignErrorHandler(url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, apiException: ApiException) {
            val urlApiException = UrlApiException(url, apiException)
            errorLiveData.value = urlApiException
        }
    }

    /** Failures of this repository's requests, the inspiration fetch among them, each with its url. */
    fun inspirationErrorLiveData() = errorLiveData
}
