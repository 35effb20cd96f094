/*
 * Drives three bottom-anchored selection dialogs for birthday, gender and location on the
 * room-edit screen. Each is built on its first show and kept for later shows. A show method
 * records saveType and works out the starting column positions from the view model's current
 * values. It then either refreshes the existing picker or builds one with a custom layout whose
 * confirm button sets pickerType and calls submitSelection. The lambda given to each builder turns
 * the chosen indexes back into values for the view model's update methods. bind must run before
 * anything else, since the activity, view model and handler are lateinit.
 */
package com.dalravik.tingting.ui.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.UserRoomEditActivity
import com.dalravik.tingting.ui.view.switchbutton.SwitchButton
import com.dalravik.tingting.viewmodel.UserRoomEditSaveTypeEnum
import com.dalravik.tingting.viewmodel.UserRoomViewModel
import com.bigkoo.pickerview.e.e_2
import com.bigkoo.pickerview.g.b_2
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.net.manager.NetworkManager2

class UserRoomEditPicker {

    private lateinit var userEditActivity: UserRoomEditActivity
    private lateinit var handler: Handler
    /**
     * Public, and overwritten by each show call; it stays FACE_URL_TYPE until a picker has been
     * shown.
     */
    var saveType = UserRoomEditSaveTypeEnum.FACE_URL_TYPE

    //生日选择器
    private var birthdayPicker: b_2<String>? = null
    /**
     * Column positions kept across calls; the init methods only overwrite one when they find a
     * match, so an unmatched value keeps the previous position (0 at first).
     */
    private var birthYearIndex: Int = 0
    private var birthMonthIndex: Int = 0
    private var birthDayIndex: Int = 0
    /**
     * Holds 1 or 0 to mirror the switch; seeded from roomViewModel.birthdayDisable on every show
     * and passed unchanged to updateBirthday.
     */
    private var birthdayOn: Int = 0
    private var birthdaySwitch: SwitchButton? = null

    //性别选择器
    private var genderPicker: b_2<String>? = null
    /**
     * Zero-based row in secrecyOptions, derived from roomViewModel.gender by subtracting one when
     * it is nonzero.
     */
    private var genderIndex: Int = 0

    //地址选择器
    private var locationPicker: b_2<String>? = null
    private var provinceIndex: Int = 0
    private var cityIndex: Int = 0
    private var locationSwitch: SwitchButton? = null
    private var locationOn: Int = 0

    /**
     * 0 for birthday, 1 for gender, 2 for location; a confirm click writes it before
     * submitSelection, and dismissPicker reads it, so both act on the last confirmed picker.
     */
    private var pickerType: Int = 0
    private lateinit var roomViewModel: UserRoomViewModel
    /**
     * Display copies of the view model's province and city names, shortened to fit a column; they
     * keep the same indexes as roomViewModel.provinces and cities, so a chosen row maps back to
     * the full name.
     */
    var provinceNames: MutableList<String> = ArrayList()
    var cityNameLists: MutableList<List<String>> = ArrayList()

    /**
     * Must be called before any show, dismiss or submit method, because those read the lateinit
     * fields set here.
     */
    fun bind(userEAct: UserRoomEditActivity, uRoomViewMod: UserRoomViewModel, mHandler: Handler) {
        userEditActivity = userEAct
        roomViewModel = uRoomViewMod
        handler = mHandler
    }

    //显示生日选择器
    fun showBirthdayPicker() {
        saveType = UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE
        birthdayOn = roomViewModel.birthdayDisable
        initBirthdayIndexes()
        // On reuse only the switch state and starting indexes are refreshed; the listeners and
        // data from the first build stay in place.
        if (birthdayPicker != null) {
            birthdaySwitch?.setChecked(birthdayOn != 0)
            birthdayPicker?.L(birthYearIndex, birthMonthIndex, birthDayIndex)
            birthdayPicker?.x()
            return
        }
        //选项选中的监听函数
        val selectedListener = e_2 { year, month, day, v ->
            userEditActivity.showLoadDialog(R.string.user_room_edit_saveing, true)
            // Each part is looked up in the nested view-model lists, so the month list depends on
            // the chosen year and the day list on both year and month; every part is followed by
            // its localized unit string.
            val birthStr: String = roomViewModel.years[year] + userEditActivity.getString(R.string.time_year) +
                    roomViewModel.months[year][month] + userEditActivity.getString(R.string.time_month) +
                    roomViewModel.days[year][month][day] + userEditActivity.getString(R.string.time_day)
            roomViewModel.updateBirthday(birthStr, birthdayOn)
        }
        //构造器
        val builder: com.bigkoo.pickerview.c.a = com.bigkoo.pickerview.c.a(userEditActivity, selectedListener)
            .c(true)
            .o(R.layout.user_edit_picker_birthday) {
                birthdaySwitch = it.findViewById(R.id.user_edit_birthdy_switch)
                birthdaySwitch?.setChecked(birthdayOn != 0)
                // Toggling only changes birthdayOn; nothing is saved until the selection lambda
                // passes it to updateBirthday.
                birthdaySwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                    birthdayOn = if (isChecked) 1 else 0
                }
                it.findViewById<TextView>(R.id.user_edit_birthdy_confirm)
                    .setOnClickListener(View.OnClickListener {
                        pickerType = 0
                        submitSelection()
                    })
            }
            .n("年", "月", "日")
            .H(Typeface.DEFAULT)
            .l(Color.WHITE)
        val pickerBuilder: com.bigkoo.pickerview.c.a = builder.i(DensityUtils.sp2px(userEditActivity, 66f).toInt())
        //选项变化监听函数
        pickerBuilder.r { options1, options2, options3 ->
        }
        pickerBuilder.A(Color.parseColor("#333333"))
        pickerBuilder.j(false, true, true)
        birthdayPicker = pickerBuilder.a()
        if (birthdayPicker != null) {
            birthdayPicker?.I(roomViewModel.years, roomViewModel.months, roomViewModel.days)
        }
        birthdayPicker?.L(birthYearIndex, birthMonthIndex, birthDayIndex)
        setDialogLayout(birthdayPicker?.j(), birthdayPicker?.k())
        birthdayPicker?.x()
    }

    //显示性别选择器
    fun showGenderPicker() {
        saveType = UserRoomEditSaveTypeEnum.GENDER_TYPE
        genderIndex = roomViewModel.gender
        // Gender 0 and gender 1 both start on row 0; e.g. gender 2 becomes row 1.
        if (genderIndex != 0) {
            genderIndex -= 1
        }
        if (genderPicker != null) {
            genderPicker?.K(genderIndex, 0)
            genderPicker?.x()
            return
        }
        //选项选中的监听函数
        val selectedListener = e_2 { options1, options2, options3, v ->
            userEditActivity.showLoadDialog(R.string.user_room_edit_saveing, true)
            // Adds one to return to the stored scale: row 0 saves "1" and row 1 saves "2".
            roomViewModel.updateGender(Integer.toString(options1 + 1))
        }
        //构造器
        val builder: com.bigkoo.pickerview.c.a = com.bigkoo.pickerview.c.a(userEditActivity, selectedListener)
            .c(true)
            .o(R.layout.user_edit_picker_gender) {
                it.findViewById<View>(R.id.user_edit_gender_cancel)
                    .setOnClickListener(View.OnClickListener {
                        dismissGenderPicker()
                    })
                it.findViewById<TextView>(R.id.user_edit_gender_confirm)
                    .setOnClickListener(View.OnClickListener {
                        pickerType = 1
                        submitSelection()
                    })
            }
            .n("", "", "")
            .H(Typeface.DEFAULT)
            .l(Color.WHITE)
        val pickerBuilder: com.bigkoo.pickerview.c.a = builder.i(DensityUtils.sp2px(userEditActivity, 66f).toInt())
        //选项变化监听函数
        pickerBuilder.r { options1, options2, options3 ->

        }
        pickerBuilder.A(Color.parseColor("#333333"))
        pickerBuilder.j(false, true, true)
        genderPicker = pickerBuilder.a()
        if (genderPicker != null) {
            genderPicker?.G(roomViewModel.secrecyOptions)
        }
        genderPicker?.K(genderIndex, 0)
        setDialogLayout(genderPicker?.j(), genderPicker?.k())
        genderPicker?.x()
    }

    //显示地址选择器
    fun showLocationPicker() {
        saveType = UserRoomEditSaveTypeEnum.LOCATION_TYPE
        // Starting indexes are computed before the existing picker is checked, so a reused picker
        // also opens on the current saved location.
        initLocationIndexes()
        locationOn = roomViewModel.locationDisable
        if (locationPicker != null) {
            locationSwitch?.setChecked(locationOn != 0)
            locationPicker?.K(provinceIndex, cityIndex)
            locationPicker?.x()
            return
        }
        //选项选中的监听函数
        val selectedListener = e_2 { options1, options2, options3, v ->
            userEditActivity.showLoadDialog(R.string.user_room_edit_saveing, true)
            val province = roomViewModel.provinces[options1]
            var city = ""
            // A province whose city list is shorter than the chosen row, such as an empty one, is
            // saved alone, with no comma.
            if (options2 < roomViewModel.cities[options1].size) {
                city = "," + roomViewModel.cities[options1][options2]
            }
            // Saves "province,city", the same comma format that initLocationIndexes splits when
            // reading the location back.
            roomViewModel.updateLocation(province + city, locationOn)
        }
        //创建构造器
        val builder: com.bigkoo.pickerview.c.a = com.bigkoo.pickerview.c.a(userEditActivity, selectedListener)
            .c(true)
            .o(R.layout.user_edit_picker_location) {
                locationSwitch = it.findViewById(R.id.user_edit_location_switch)
                locationSwitch?.setChecked(locationOn != 0)
                locationSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                    locationOn = if (isChecked) 1 else 0
                }
                it.findViewById<TextView>(R.id.user_edit_location_confirm)
                    .setOnClickListener(View.OnClickListener {
                        pickerType = 2
                        submitSelection()
                    })
            }
            .n("", "", "")
            .H(Typeface.DEFAULT)
            .l(Color.WHITE)
        val pickerBuilder: com.bigkoo.pickerview.c.a = builder.i(DensityUtils.sp2px(userEditActivity, 66f).toInt())
        //选项变化监听函数（省份变化时城市回到第一项）
        pickerBuilder.r { options1, options2, options3 ->
            if (options1 != provinceIndex) {
                provinceIndex = options1
                locationPicker?.K(provinceIndex, 0)
            }
        }
        pickerBuilder.A(Color.parseColor("#333333"))
        // Must run before the picker gets its data; it appends to provinceNames and cityNameLists
        // without clearing them.
        buildTruncatedLists()
        locationPicker = pickerBuilder.a()
        if (locationPicker != null) {
            // The picker shows the shortened names, while the selection lambda reads full names
            // from roomViewModel at the same indexes.
            locationPicker?.H(provinceNames, cityNameLists)
        }
        locationPicker?.K(provinceIndex, cityIndex)
        setDialogLayout(locationPicker?.j(), locationPicker?.k())
        locationPicker?.x()
    }

    fun dismissBirthdayPicker() {
        birthdayPicker?.f()
    }

    fun dismissPicker() {
        when (pickerType) {
            0 -> dismissBirthdayPicker()
            1 -> dismissGenderPicker()
            2 -> dismissLocationPicker()
        }
    }

    fun dismissGenderPicker() {
        genderPicker?.f()
    }

    fun dismissLocationPicker() {
        locationPicker?.f()
    }

    private fun submitSelection() {
        // Ignores confirm taps while the view model reports loading, so a second tap during a save
        // does nothing.
        if (!roomViewModel.loading) {
            roomViewModel.postResetLoading(handler)
            //网络可用时提交选择，否则提示网络异常
            if (NetworkManager2.isNetworkAvailable()) {
                when (pickerType) {
                    0 -> birthdayPicker?.E()
                    1 -> genderPicker?.E()
                    2 -> locationPicker?.E()
                }
            } else {
                ToastUtils.showNetExceptionToast()
            }
        }
    }

    /**
     * Gives the picker's view group full screen width at the bottom, and dims and bottom-aligns
     * its window; a null dialog leaves everything unchanged.
     */
    private fun setDialogLayout(dialog: Dialog?, group: ViewGroup?) {
        if (dialog != null) {
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            params.width = DisplayUtils.getScreenWidth()
            group?.setLayoutParams(params)

            val dialogWindow: Window? = dialog.window
            dialogWindow?.setDimAmount(0.6f)
            dialogWindow?.setWindowAnimations(R.style.dialog_animation_style)
            dialogWindow?.setGravity(Gravity.BOTTOM)
        }
    }

    private fun initBirthdayIndexes() {
        //生日
        try {
            val birthdayStr = TimeUtils.formatDate(roomViewModel.birthday)
            // A missing or empty formatted birthday falls back to 1980-1-1, so the wheel still
            // starts on a valid date.
            val birthday = if (TextUtils.isEmpty(birthdayStr)) "1980-1-1" else birthdayStr
            val strs = birthday.split("-")
            val year = strs[0]
            val sizeYear = roomViewModel.years.size
            // Linear search for the exact year string; if no entry matches, birthYearIndex keeps
            // its previous value.
            for (i in 0..sizeYear - 1) {
                if (year == roomViewModel.years[i]) {
                    birthYearIndex = i
                    break
                }
            }
            val month = strs[1]
            // The month list is taken from the year index found above, so a failed year match
            // searches the months of the old or default year.
            val sizeMonth = roomViewModel.months[birthYearIndex].size
            for (i in 0..sizeMonth - 1) {
                if (month == roomViewModel.months[birthYearIndex][i]) {
                    birthMonthIndex = i
                    break
                }
            }
            val day = strs[2]
            val sizeDay = roomViewModel.days[birthYearIndex][birthMonthIndex].size
            for (i in 0..sizeDay - 1) {
                if (day == roomViewModel.days[birthYearIndex][birthMonthIndex][i]) {
                    birthDayIndex = i
                    break
                }
            }
        } catch (ex: Exception) {
        }
    }

    private fun initLocationIndexes() {
        //地址
        try {
            // An empty location leaves provinceIndex and cityIndex as they were.
            if (!TextUtils.isEmpty(roomViewModel.location)) {
                val strs = roomViewModel.location.split(",")
                val province = strs[0]
                val sizeProvince = roomViewModel.provinces.size
                for (i in 0..sizeProvince - 1) {
                    if (province == roomViewModel.provinces[i]) {
                        provinceIndex = i
                        break
                    }
                }
                // A location with no comma makes strs[1] throw; the catch below then leaves
                // cityIndex unchanged.
                val city = strs[1]
                val sizeCity = roomViewModel.cities[provinceIndex].size
                for (i in 0..sizeCity - 1) {
                    if (city == roomViewModel.cities[provinceIndex][i]) {
                        cityIndex = i
                        break
                    }
                }
            }
        } catch (ex: Exception) {

        }
    }

    //超出宽度的省市名截断并加省略号
    private fun buildTruncatedLists() {
        // Half of the screen width after four 15dp margins; e.g. a 1080px screen at 3x density
        // gives (1080 - 4*45) / 2 = 450px.
        val itemWidth = (DisplayUtils.getScreenWidth() - DensityUtils.dp2px(
            userEditActivity, 15f
        ) * 4) / 2
        val sizeProvince = roomViewModel.provinces.size
        for (i in 0..sizeProvince - 1) {
            val total = roomViewModel.provinces[i]
            // Widths are measured at the fixed 66px size used in measureTextWidth, and only names
            // wider than itemWidth are shortened and given a trailing "...".
            if (measureTextWidth(total) > itemWidth) {
                provinceNames.add((roomViewModel.provinces[i] as CharSequence).subSequence(
                    0, findTruncateIndex(total, itemWidth)
                ) as String + "...")
            } else {
                provinceNames.add(roomViewModel.provinces[i])
            }
            val cities = ArrayList<String>()
            val sizeCity = roomViewModel.cities[i].size
            for (j in 0..sizeCity - 1) {
                val city = roomViewModel.cities[i][j]
                if (measureTextWidth(city) > itemWidth) {
                    cities.add((roomViewModel.cities[i][j] as CharSequence).subSequence(
                        0, findTruncateIndex(city, itemWidth)
                    ) as String + "...")
                } else {
                    cities.add(roomViewModel.cities[i][j])
                }
            }
            cityNameLists.add(cities)
        }
    }

    //测量文字宽度
    private fun measureTextWidth(txt: String): Int {
        // Uses a new paint for each call, so the result depends only on the text and the fixed
        // 66px size.
        val textPaint: TextPaint = TextPaint()
        textPaint.textSize = 66f
        textPaint.setAntiAlias(true)
        val rect: Rect = Rect()
        textPaint.getTextBounds(txt, 0, txt.length, rect)
        // Returns the right edge of the text bounds, which is used as the drawn width.
        return rect.right
    }

    //求宽度不超过最大宽度的截断位置
    private fun findTruncateIndex(txt: String, maxWidth: Int): Int {
        // Starts at a 3-character prefix and lengthens it while it still fits, then steps back
        // one; e.g. if prefixes of 5 characters fit and 6 do not, it returns 5.
        var i = 3
        while (measureTextWidth((txt as CharSequence).subSequence(0, i).toString()) <= maxWidth) {
            i++
        }
        i--
        return i
    }
}
