/*
 * Backs a profile-editing screen: it keeps the signed-in user's editable fields, sends each edit
 * to the server, and copies confirmed edits into the local user store. attach must run first,
 * because it records the activity that observeLiveData needs, loads the user from UserSession and
 * fills the fields from it. Each updateX call puts the new value in tempValue and tempDisable and
 * posts a parameter map through saveParams. The LiveData observers then either commit tempValue
 * through saveCurrentEdit and report onSaved, or show an error and report onFailed. bind
 * separately fills the date, gender-option and province/city picker lists.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.UserEditLProvinceInfos
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.UserInfoRepository
import com.dalravik.tingting.repository.UserRepository
import com.google.gson.Gson
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.FileUploadEnum
import com.tt.common.bean.UserBean
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.common.user.UserSession
import com.tt.player.repository.FileUploadRepository
import com.tt.player.viewmodel.MediaViewModel
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class UserRoomViewModel constructor(application: Application) : MediaViewModel(application) {
    private var userRepository: UserRepository
    val faceRequestCode = 82
    val nicknameRequestCode = 83
    val introRequestCode = 84

    /**
     * Loaded from UserSession in attach; while it is null, every local write in this class is
     * skipped.
     */
    var user: UserBean? = null
    var faceUrl = ""
    var nickname = ""
    var gender: Int = 0
    var intro = ""
    var birthday = ""
    var birthdayDisable = 0
    var location = ""
    var locationDisable: Int = 0
    /**
     * Holds the value of the edit now being saved until the server confirms it; a later edit
     * started before that replaces it, and saveCurrentEdit commits whatever is here when success
     * arrives.
     */
    var tempValue = ""
    var tempDisable = 0
    var identity = 0
    var tagsText=""

    /**
     * Set by attach and cleared on ON_DESTROY, so observers and getDisplayLocation only run while
     * a screen is attached.
     */
    private var activity: AppCompatActivity? = null
    var loading = false
        private set
    /**
     * Cleared together with activity on destroy; while it is null, success events still show a
     * toast but skip saveCurrentEdit.
     */
    private var callback: SaveCallback? = null
    private val userEditRepository = UserInfoRepository()
    private var mediaRepository = FileUploadRepository()

    init {
        userRepository = UserRepository(TTApplication.getApplication())
    }

    /**
     * Sets loading for 500 ms; the reset is posted on the given handler's thread, so callers can
     * use the flag to ignore repeated taps.
     */
    fun postResetLoading(handler: Handler) {
        loading = true
        handler.postDelayed({ this.loading = false }, 500)
    }


    /**
     * Writes the intro only to the local store. The server save goes through updateIntro, and
     * saveCurrentEdit has no branch for INTRO_TYPE.
     */
    fun updateIntroDb(introStr: String) {
        user?.let { userBean ->
            intro = introStr
            userRepository.updateIntro(userBean.h_user_id, introStr, {}, {})
        }
    }

    /**
     * Local-only counterpart of updateNickname, like updateIntroDb; both empty lambdas drop the
     * store's success and failure results.
     */
    fun updateNicknameDb(nickNameStr: String) {
        user?.let { userBean ->
            nickname = nickNameStr
            userRepository.updateNickname(userBean.h_user_id, nickname, {}, {})
        }
    }

    fun setTags(tags: String) {
        tagsText = tags
    }

    /**
     * The save type goes with the parameters, and the error handlers and saveCurrentEdit later
     * read it back from userEditRepository.saveType.
     */
    fun saveParams(
        paramsData: HashMap<String, Any>,
        saveType: UserRoomEditSaveTypeEnum) {
        userEditRepository.updateUserInfo(paramsData, saveType)
    }

    /**
     * The result arrives on mediaRepository.uploadResult, which then triggers updateFaceUrl.
     */
    fun uploadPortrait(path: String) {
        mediaRepository.uploadFile(FileUploadEnum.USER_PORTRAITS, fileUrl = path)
    }

    var secrecyOptions: List<String>? = null
    var years: MutableList<String> = mutableListOf()
    var months: MutableList<MutableList<String>> = mutableListOf()
    var days: MutableList<MutableList<MutableList<String>>> = mutableListOf()
    var provinces: MutableList<String> = mutableListOf()
    var cities: MutableList<MutableList<String>> = mutableListOf()


    /**
     * Fills the picker lists and is independent of attach. Date lists are cleared first, but
     * location lists are only appended to.
     */
    fun bind(con: Context) {
        initDateOptions()
        loadSecrecyOptions(con)
        loadLocationData(con)
    }

    /**
     * The disable flag travels with the value as birthday_disable, and both are committed to
     * birthday and birthdayDisable on success.
     */
    fun updateBirthday(birthday: String, disable: Int) {
        tempValue = birthday
        tempDisable = disable
        val params = hashMapOf<String, Any>()
        params.run {
            this.clear()
            this["birthday"] = tempValue
            this["birthday_disable"] = tempDisable
        }
        saveParams(params, UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE)
    }

    fun updateFaceUrl(faceUrl: String ) {
        userEditRepository.updateFaceUrl(faceUrl)
    }

    /**
     * Takes the gender as a string; saveCurrentEdit later parses it back to an Int.
     */
    fun updateGender(gender: String) {
        tempValue = gender
        val params = hashMapOf<String, Any>()
        params.run {
            this.clear()
            this["gender"] = tempValue
        }
        saveParams(params, UserRoomEditSaveTypeEnum.GENDER_TYPE)
    }

    /**
     * Unlike the other updaters, leaves tempValue untouched, since the intro is not committed by
     * saveCurrentEdit.
     */
    fun updateIntro(intro:String){
        val params = hashMapOf<String, Any>()
        params.run {
            this.clear()
            this["intro"] = intro
        }
        saveParams(params, UserRoomEditSaveTypeEnum.INTRO_TYPE)
    }

    fun updateLocation(location: String, disable: Int) {
        tempValue = location
        tempDisable = disable
        val params = hashMapOf<String, Any>()
        params.run {
            this.clear()
            this["location"] = tempValue
            this["location_disable"] = tempDisable
        }
        saveParams(params, UserRoomEditSaveTypeEnum.LOCATION_TYPE)
    }

    fun updateNickname(nickNamer:String) {
        val params = hashMapOf<String, Any>()
        params.run {
            this.clear()
            this["nickname"] = nickNamer
        }
        saveParams(params, UserRoomEditSaveTypeEnum.NICK_NAME_TYPE)
    }

    /**
     * tempValue keeps the comma form for the local copy, while the server gets a JSON array. For
     * example, "a,b" is sent as ["a","b"]. An empty string is sent unchanged.
     */
    fun updateTags(tags: String) {
        tempValue = tags

        var tagsStr = tags
        if (!TextUtils.isEmpty(tags)) {
            val tagList = mutableListOf<String>()
            tags.split(",").forEach {
                tagList.add(it)
            }
            tagsStr = Gson().toJson(tagList)
        }
        val params = hashMapOf<String, Any>()
        params.run {
            this.clear()
            this["tags"] = tagsStr
        }
        saveParams(params, UserRoomEditSaveTypeEnum.TT_ANTH_TYPE)
    }

    /**
     * The observer clears state only if this activity is still the attached one, so a newer
     * activity attached before the old one is destroyed keeps its reference and callback.
     */
    fun attach(act: AppCompatActivity) {
        activity = act
        act.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onActivityDestroyed() {
                if (activity === act) {
                    activity = null
                    callback = null
                }
            }
        })
        user = UserSession.loadUser()
        // Must run after activity is set, since observeLiveData does nothing while activity is
        // null.
        observeLiveData()
        fillFromUser()
    }

    fun setSaveCallback(backInterface: SaveCallback) {
        callback = backInterface
    }

    /**
     * All observers are bound to the activity's lifecycle, so they stop delivering once it is
     * destroyed. Success commits the pending edit and calls onSaved. Errors show a toast and call
     * onFailed.
     */
    private fun observeLiveData() {
        activity?.run {
            userEditRepository.saveSuccess.observe(this@run) {
                it?.let {
                    ToastUtils.showResourceToast(this@run, R.string.user_room_edit_save_succ)
                    callback?.let { callback ->
                        saveCurrentEdit()
                        callback.onSaved(userEditRepository.saveType)
                    }
                }
            }
            userEditRepository.saveErrorData.observe(this@run) {
                this@UserRoomViewModel.saveErrorMethod(it)
            }
            // Only the uploaded path goes to the server, while the URL is kept in tempValue for
            // the local copy. An empty path ends the flow with no callback.
            mediaRepository.uploadResult.observe(this@run) {
                it?.let {
                    if (!TextUtils.isEmpty(it.path)) {
                        tempValue=it.url
                        updateFaceUrl(it.path)
                    }
                }
            }

            // Passes null to onFailed because an upload error has no save type yet.
            mediaRepository.errorLiveData.observe(this@run) {
                ToastUtils.showMessageWithNetCheck(this@run, this@run.getString(R.string.modify_exception))
                callback?.onFailed(null)
            }
            // Response to updateFaceUrl. A non-empty face_url from the server replaces the URL
            // stored from the upload, so the local copy matches the server.
            userEditRepository.userInfoData.observe(this@run) {
                it?.let {
                    ToastUtils.showResourceToast(this@run, R.string.user_room_edit_save_succ)
                    if (!TextUtils.isEmpty(it.face_url)) {
                        tempValue = it.face_url
                    }
                    callback?.let { callback ->
                        saveCurrentEdit()
                        callback.onSaved(userEditRepository.saveType)
                    }
                }
            }

            userEditRepository.userInfoErrorData.observe(this@run) {
                this@UserRoomViewModel.saveUserInfoErrorMethod(it)
            }
        }
    }

    /**
     * Handles userInfoErrorData the same way saveErrorMethod handles saveErrorData. Code 40002
     * shows the server message as a reminder, and any other code shows it with its code. A null
     * exception shows nothing, but onFailed is still called.
     */
    private fun saveUserInfoErrorMethod(ex: ApiException2?) {
        if (ex != null) {
            when (userEditRepository.saveType) {
                UserRoomEditSaveTypeEnum.FACE_URL_TYPE,
                UserRoomEditSaveTypeEnum.NICK_NAME_TYPE,
                UserRoomEditSaveTypeEnum.GENDER_TYPE,
                UserRoomEditSaveTypeEnum.INTRO_TYPE,
                UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE,
                UserRoomEditSaveTypeEnum.LOCATION_TYPE,
                UserRoomEditSaveTypeEnum.TT_ANTH_TYPE -> {
                    if (ex.errorInfo().code() == 40002) {
                        ToastUtils.showRemindText(ex.errorInfo().message())
                    } else {
                        ToastUtils.showErrorCodeToast(ex.errorInfo().message(), ex.errorInfo().code())
                    }
                }
                else -> {
                }
            }
        }
        callback?.onFailed(userEditRepository.saveType)
    }

    private fun saveErrorMethod(ex: ApiException2?) {
        if (ex != null) {
            when (userEditRepository.saveType) {
                UserRoomEditSaveTypeEnum.FACE_URL_TYPE,
                UserRoomEditSaveTypeEnum.NICK_NAME_TYPE,
                UserRoomEditSaveTypeEnum.GENDER_TYPE,
                UserRoomEditSaveTypeEnum.INTRO_TYPE,
                UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE,
                UserRoomEditSaveTypeEnum.LOCATION_TYPE,
                UserRoomEditSaveTypeEnum.TT_ANTH_TYPE -> {
                    if (ex.errorInfo().code() == 40002) {
                        ToastUtils.showRemindText(ex.errorInfo().message())
                    } else {
                        ToastUtils.showErrorCodeToast(ex.errorInfo().message(), ex.errorInfo().code())
                    }
                }
                else -> {
                }
            }
        }
        callback?.onFailed(userEditRepository.saveType)
    }

    /**
     * Branches only on face, gender, birthday, location and tags; the other save types fall to the
     * empty else. Each branch copies the pending value into its field and then into the local
     * store.
     */
    private fun saveCurrentEdit() {
        when (userEditRepository.saveType) {
            UserRoomEditSaveTypeEnum.FACE_URL_TYPE -> {
                user?.let { userBean ->
                    faceUrl=tempValue
                    userRepository.updateFaceUrl(userBean.h_user_id, faceUrl, {}, {})
                }
            }
            UserRoomEditSaveTypeEnum.GENDER_TYPE -> {
                user?.let { userBean ->
                    try {
                        // A non-numeric tempValue throws here and is swallowed, so both gender and
                        // the stored copy keep their old values.
                        gender = Integer.parseInt(tempValue)
                        userRepository.updateGender(userBean.h_user_id, gender, {}, {})
                    } catch (e: Exception) {
                    }
                }
            }
            UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE -> {
                user?.let { userBean ->
                    birthday = tempValue
                    birthdayDisable = tempDisable
                    userRepository.updateBirthday(userBean.h_user_id, birthday, birthdayDisable, {}, {})
                }
            }
            UserRoomEditSaveTypeEnum.LOCATION_TYPE -> {
                user?.let { userBean ->
                    location = tempValue
                    locationDisable = tempDisable
                    userRepository.updateLocation(userBean.h_user_id, location, locationDisable, {}, {})
                }
            }

            UserRoomEditSaveTypeEnum.TT_ANTH_TYPE -> {
                user?.let { userBean ->
                    tagsText = tempValue
                    // The local store gets a different separator from the comma form: "a,b" is
                    // stored as "a%**%b".
                    userRepository.updateTags(userBean.h_user_id, tagsText.replace(",", "%**%"), {}, {})
                }
            }
            else -> {
            }
        }

    }


    /**
     * Builds three parallel lists: years[i], months[i] and days[i][m]. Months are "1".."12" per
     * year, and days[i][m] has one entry per day of month m+1. Years run from 1899 up to the
     * current year, so index 0 is "1899".
     */
    private fun initDateOptions() {
        years.clear()
        months.clear()
        days.clear()
        val currentDate = TimeUtils.getYMD()
        val date = currentDate.split("-")
        // Reads the year from the text before the first hyphen of TimeUtils.getYMD().
        val currentYear = Integer.parseInt(date[0])
        for (year in 1899..currentYear) {
            years.add(year.toString())
            val monthNames = ArrayList<String>()
            val list = ArrayList<MutableList<String>>()
            for (j in 1..12) {
                monthNames.add(j.toString())
                val daysInMonth = getDaysInMonth(year, j)
                val days = ArrayList<String>()
                for (k in 1..daysInMonth) {
                    days.add(k.toString())
                }
                list.add(days)
            }
            this.days.add(list)
            this.months.add(monthNames)
        }
    }

    private fun fillFromUser() {
        this.user?.let {
            faceUrl = it.face_url
            nickname = it.nickname
            gender = it.gender
            birthday = it.birthday.value
            birthdayDisable = it.birthday.disable
            location = it.location.value
            locationDisable = it.location.disable
            intro = it.intro
            identity = it.identity
            var tagList=""
            // Joins the tag list with commas and drops the trailing one: ["a","b"] becomes "a,b".
            // An empty list gives "".
            if (it.tags.isNotEmpty()) {
               val sb = StringBuffer()
                it.tags.forEach {
                    sb.append(it + ",")
                }
                tagList = sb.substring(0, sb.length - 1)
            }
            tagsText = tagList
        }
    }

    private fun loadSecrecyOptions(context: Context) {
        secrecyOptions =
                arrayOf(
                        context.getString(R.string.masculinity),
                        context.getString(R.string.woman),
                        context.getString(R.string.user_room_edit_secrecy))
                        .asList()
    }

    /**
     * Returns 28 to 31 from the Calendar's actual maximum, so February follows leap years. If
     * parsing fails, the Calendar keeps the current time and the current month's length is
     * returned.
     */
    fun getDaysInMonth(year: Int, month: Int): Int {
        val dft = SimpleDateFormat("yyyy/MM")
        val beginCal = Calendar.getInstance()
        try {
            beginCal.time = dft.parse(year.toString() + "/" + month.toString())
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return beginCal.getActualMaximum(Calendar.DATE)
    }

    /**
     * Concatenates lines without separators and stops at the end of the stream or at the first
     * empty line. On IOException it returns whatever was read up to that point.
     */
    fun readAssetJson(fileName: String?, context: Context): String? {
        val builder = StringBuilder()
        try {
            val assets = context.assets
            val stream = if (fileName == null) null else assets.open(fileName)
            BufferedReader(InputStreamReader(stream)).use { bufferedReader ->
                var line: String? = null
                // Reading stops at the first empty line
                while (!TextUtils.isEmpty(bufferedReader.readLine().also { line = it })) {
                    builder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Logger.error("locationStr", "data:$builder")
        return builder.toString()
    }

    /**
     * Appends provinces and cities in parallel, so cities[i] holds the city names of provinces[i].
     * Any exception, such as a missing asset or bad JSON, is swallowed and leaves the lists as far
     * as they got.
     */
    private fun loadLocationData(context: Context) {
        try {
            val gson = Gson()
            val infos = gson.fromJson(
                    readAssetJson("TT_Location_List.json", context),
                    Array<UserEditLProvinceInfos>::class.java)
            for (provinceInfos in infos) {
                provinces.add(provinceInfos.province_name)
                val cityNames: MutableList<String> = mutableListOf()
                for (cityInfos in provinceInfos.city) {
                    cityNames.add(cityInfos.city_name)
                }
                cities.add(cityNames)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Turns "P,C" into "P·C" and "P" into "P". Any other number of comma parts shows only the
     * first: "A,B,C" gives "A". With no attached activity, the raw string is returned.
     */
    fun getDisplayLocation(): String {
        if (!TextUtils.isEmpty(location)) {
            try {
                activity?.let {
                    var province = ""
                    var city = ""
                    val arrays = location.split(",")
                    val hasCity = arrays.size == 2
                    province = arrays[0]
                    if (hasCity) {
                        city = arrays[1]
                    }
                    return if (hasCity) {
                        province + "·" + city
                    } else {
                        province
                    }
                }
            } catch (e: Exception) {
            }
            return location
        } else {
            return location
        }
    }

    /**
     * Disposes the repositories' pending work before the superclass clears its own.
     */
    override fun onCleared() {
        userEditRepository.clearDisposables()
        mediaRepository.clearDisposables()
        super.onCleared()
    }

    /**
     * onFailed gets null when the upload fails and the pending save type when the server rejects a
     * save. onSaved always gets the save type.
     */
    interface SaveCallback {
        fun onFailed(saveType: UserRoomEditSaveTypeEnum?)
        fun onSaved(saveType: UserRoomEditSaveTypeEnum)
    }

}
