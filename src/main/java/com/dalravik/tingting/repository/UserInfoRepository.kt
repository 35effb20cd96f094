/*
 * Edits the user's profile over UserInfoApi in two styles. updateUserInfo takes a map of fields,
 * sends the present text fields as parameters plus at most one existing file as a multipart part.
 * It reports through userInfoData, userInfoErrorData and the optional callbacks. Each single-field
 * updateX method sets saveType, builds a fresh RequestEntity for ApiUrls.editUserInfoUrl and
 * passes it to submitEntity, which reports through saveSuccess and saveErrorData. Every
 * subscription is handed to the base repository with addDisposable.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.api.UserInfoApi
import com.dalravik.tingting.viewmodel.UserRoomEditSaveTypeEnum
import com.google.gson.Gson
import com.tt.base.bean.UpdateUserInfoWithFiles
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserInfoRepository : BaseRepository<UserInfoApi>() {

    /**
     * Read only inside updateUserInfo, after it is assigned there. Reading a lateinit before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var entities: RequestEntity
    /**
     * Overwritten by every updateUserInfo call; the previous subscription stays registered through
     * addDisposable.
     */
    private var disposable: Disposable? = null
    val userInfoData = MutableLiveData<UpdateUserInfoWithFiles?>()
    /**
     * The private setter stops outside classes from replacing the LiveData object; the error
     * handlers only set its value.
     */
    var userInfoErrorData = MutableLiveData<ApiException2?>()
        private set

    /**
     * Records which field the most recent update call concerns. Each updateX method and
     * updateUserInfo overwrite it before sending, so with overlapping requests it reflects the
     * last one started.
     */
    var saveType: UserRoomEditSaveTypeEnum = UserRoomEditSaveTypeEnum.FACE_URL_TYPE
    var saveSuccess = MutableLiveData<Boolean?>()
    var saveErrorData = MutableLiveData<ApiException2?>()

    /**
     * This is the shared tail of the single-field updates. saveSuccess becomes true only when
     * errno is 0, and a response reaching this branch with any other errno posts nothing. Failures
     * go to saveErrorData through UserInfoEditErrorHandler.
     */
    private fun submitEntity(entity: RequestEntity) {
        val disposable =
            RxUtils.applyIoMainObservable(apiService.edit_user_info(params = entity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe({ response ->
                    if (response.errno == 0) saveSuccess.value = true
                }, UserInfoEditErrorHandler(entity.url, this))
        addDisposable(disposable)
    }

    private fun newEntity(): RequestEntity {
        return RequestEntity(ApiUrls.editUserInfoUrl)
    }

    /**
     * Values are read with toString(), so any value type is accepted; the file keys hold local
     * file paths.
     */
    fun updateUserInfo(
        paramsData: HashMap<String, Any>,
        saveType: UserRoomEditSaveTypeEnum,
        onSuccess: ((UpdateUserInfoWithFiles) -> Unit)? = null,
        onError: ((ApiException2?) -> Unit)? = null,
    ): MutableLiveData<UpdateUserInfoWithFiles?> {
        this.saveType = saveType
        // This url is built from ApiUrls.apiHost plus a fixed path, not from the editUserInfoUrl
        // that newEntity uses.
        val requestUrl = "${ApiUrls.apiHost}/user/modify_user_info"
        val requestEntity = RequestEntity(requestUrl)
        val keySets = paramsData.keys
        // Only one file part is uploaded; a later existing file replaces an earlier one.
        var isNeedFile = false
        var requestBodyFile: MultipartBody.Part? = null
        // A file key whose path does not exist is dropped entirely: it is neither uploaded nor
        // added as a text parameter. For example, an existing face_url of "/sdcard/a.jpg" becomes
        // a part named face_url with filename a.jpg.
        if (keySets.contains("face_url")) {
            val file = File(paramsData["face_url"].toString())
            if (file.exists()) {
                val fromFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
                requestBodyFile = MultipartBody.Part.createFormData(
                    "face_url",
                    file.name,
                    fromFile
                )
                isNeedFile = true
            }
        }
        // This is checked after face_url, so an existing background image wins over the face
        // image.
        if (keySets.contains("user_bg_img")) {
            val file = File(paramsData["user_bg_img"].toString())
            if (file.exists()) {
                val fromFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                requestBodyFile = MultipartBody.Part.createFormData(
                    "user_bg_img",
                    file.name,
                    fromFile
                )
                isNeedFile = true
            }
        }
        // This is checked last, so an existing voice_signature file wins over both image files.
        if (keySets.contains("voice_signature")) {
            val file = File(paramsData["voice_signature"].toString())
            if (file.exists()) {
                val fromFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                requestBodyFile = MultipartBody.Part.createFormData(
                    "voice_signature",
                    file.name,
                    fromFile
                )
                isNeedFile = true
            }
        }
        // The text fields from here through location_disable are sent only when the key is present
        // and its toString() is non-empty. A key mapped to null still passes, since Kotlin's
        // null.toString() gives "null".
        if (keySets.contains("voice_duration") && !TextUtils.isEmpty(paramsData["voice_duration"].toString())) {
            requestEntity.addParam("voice_duration", paramsData["voice_duration"].toString())
        }
        if (keySets.contains("gender") && !TextUtils.isEmpty(paramsData["gender"].toString())) {
            requestEntity.addParam("gender", paramsData["gender"].toString())
        }
        if (keySets.contains("nickname") && !TextUtils.isEmpty(paramsData["nickname"].toString())) {
            requestEntity.addParam("nickname", paramsData["nickname"].toString())
        }
        if (keySets.contains("birthday") && !TextUtils.isEmpty(paramsData["birthday"].toString())) {
            requestEntity.addParam("birthday", paramsData["birthday"].toString())
        }
        if (keySets.contains("birthday_disable") && !TextUtils.isEmpty(paramsData["birthday_disable"].toString())) {
            requestEntity.addParam(
                "birthday_disable",
                paramsData["birthday_disable"].toString()
            )
        }

        if (keySets.contains("location") && !TextUtils.isEmpty(paramsData["location"].toString())) {
            requestEntity.addParam("location", paramsData["location"].toString())
        }
        if (keySets.contains("location_disable") && !TextUtils.isEmpty(paramsData["location_disable"].toString())) {
            requestEntity.addParam(
                "location_disable",
                paramsData["location_disable"].toString()
            )
        }
        // Unlike the fields above, intro and tags are sent whenever their key is present, even as
        // an empty string.
        if (keySets.contains("intro")) {
            requestEntity.addParam("intro", paramsData["intro"].toString())
        }
        if (keySets.contains("tags")) {
            requestEntity.addParam("tags", paramsData["tags"].toString())
        }
        this.entities = requestEntity
        // Both values are set together in the blocks above, so this picks the multipart call
        // whenever at least one existing file was found.
        if (isNeedFile && requestBodyFile != null) {
            disposable =
                RxUtils.applyIoMainObservable(
                    apiService.updateUserinfoWithOneFile(
                        this.entities.url,
                        requestBodyFile,
                        this.entities.paramsMap
                    )
                )
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ErrorHandlingTransformer())
                    .subscribe({ response ->
                        userInfoData.value = response.data
                        // On success both the LiveData and the callback are fed, unlike the
                        // either-or handling in MessageHistoryRepository.
                        onSuccess?.invoke(response.data)
                    }, UserInfoUpdateErrorHandler(this.entities.url, this, onError))
        } else {
            // The no-file path uses UserInfoFilesErrorHandler, while the file path uses
            // UserInfoUpdateErrorHandler; both behave the same.
            disposable =
                RxUtils.applyIoMainObservable(
                    apiService.updateUserinfo(
                        this.entities.url,
                        this.entities.paramsMap
                    )
                )
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ErrorHandlingTransformer())
                    .subscribe({ response ->
                        userInfoData.value = response.data
                        onSuccess?.invoke(response.data)
                    }, UserInfoFilesErrorHandler(this.entities.url, this, onError))
        }
        disposable?.let { addDisposable(it) }
        // Returns the same userInfoData object on every call, not a per-request LiveData.
        return userInfoData
    }


    /**
     * Turns a comma list into a JSON array string: "a,b" becomes ["a","b"]. split keeps
     * surrounding spaces, so "a, b" gives ["a"," b"]. An empty string skips the conversion and is
     * sent as empty.
     */
    fun updateTags(tags: String) {
        var newTags = tags
        if (!TextUtils.isEmpty(tags)) {
            val arrayTags = ArrayList<String>()
            val tagsArray = tags.split(",")
            for (t in tagsArray) {
                arrayTags.add(t)
            }
            newTags = Gson().toJson(arrayTags)
        }
        saveType = UserRoomEditSaveTypeEnum.TT_ANTH_TYPE
        val entity = newEntity()
        entity.addParam("tags", newTags)
        submitEntity(entity)
    }

    /**
     * Sends both values in one request. The single-field methods below follow the same order: set
     * saveType, create a new entity, add params, submit.
     */
    fun updateBirthday(birthday: String, birthday_disable: String) {
        saveType = UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE
        val entity = newEntity()
        entity.addParam("birthday", birthday)
        entity.addParam("birthday_disable", birthday_disable)
        submitEntity(entity)
    }

    fun updateFaceUrl(face_url: String) {
        saveType = UserRoomEditSaveTypeEnum.FACE_URL_TYPE
        val entity = newEntity()
        entity.addParam("face_url", face_url)
        submitEntity(entity)
    }

    fun updateGender(gender: String) {
        saveType = UserRoomEditSaveTypeEnum.GENDER_TYPE
        val entity = newEntity()
        entity.addParam("gender", gender)
        submitEntity(entity)
    }

    fun updateIntro(intro: String) {
        saveType = UserRoomEditSaveTypeEnum.INTRO_TYPE
        val entity = newEntity()
        entity.addParam("intro", intro)
        submitEntity(entity)
    }

    fun updateLocation(location: String, location_disable: String) {
        saveType = UserRoomEditSaveTypeEnum.LOCATION_TYPE
        val entity = newEntity()
        entity.addParam("location", location)
        entity.addParam("location_disable", location_disable)
        submitEntity(entity)
    }

    fun updateNickName(nickName: String) {
        saveType = UserRoomEditSaveTypeEnum.NICK_NAME_TYPE
        val entity = newEntity()
        entity.addParam("nickname", nickName)
        submitEntity(entity)
    }

    override fun getServiceClass() = UserInfoApi::class.java

    /**
     * Writes userInfoErrorData first, then calls onFailure if one is given, so both are fed on
     * every failure.
     */
    class UserInfoFilesErrorHandler(
        url: String,
        private val repo: UserInfoRepository,
        val onFailure: ((ApiException2) -> Unit)?,
    ) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val ae2 = ApiException2(url, exception)
            repo.userInfoErrorData.value = ae2
            onFailure?.invoke(ae2)
        }
    }

    /**
     * Behaves the same as UserInfoFilesErrorHandler and serves the multipart path.
     */
    class UserInfoUpdateErrorHandler(
        url: String,
        private val repo: UserInfoRepository,
        val onFailure: ((ApiException2) -> Unit)?,
    ) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val ae2 = ApiException2(url, exception)
            repo.userInfoErrorData.value = ae2
            onFailure?.invoke(ae2)
        }
    }

    /**
     * Used by submitEntity. It takes no callback, so single-field failures appear only in
     * saveErrorData.
     */
    class UserInfoEditErrorHandler(url: String, private val repo: UserInfoRepository) :
        UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repo.saveErrorData.value = ApiException2(url, exception)
        }
    }
}
