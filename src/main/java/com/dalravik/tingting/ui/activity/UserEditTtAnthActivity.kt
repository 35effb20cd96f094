/*
 * Lets the user edit up to three comma-separated tags in three text fields, saves them through
 * UserRoomViewModel and returns the joined string to the calling screen. handleCreate wires the
 * views, the per-field clear buttons and one shared edit watcher. It then fills the fields from
 * the view model's tagsText while isModifyName is held true, so the prefill does not count as an
 * edit. The first real edit sets the flag and recolors the save action. onRightView3Click joins
 * the non-empty fields and calls updateTags, and the SaveCallback then either finishes with the
 * result or only closes the dialog.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnSingleClick
import com.dalravik.tingting.viewmodel.UserRoomEditSaveTypeEnum
import com.dalravik.tingting.viewmodel.UserRoomViewModel
import com.tt.base.ui.activity.BaseOtherActivity

class UserEditTtAnthActivity : BaseOtherActivity() {
    /**
     * view init
     */
    private lateinit var userRoomTtanthLaba: EditText
    /**
     * Labels above each field, filled by setLabelTxt with the numbers 1 to 3.
     */
    private lateinit var userRoomTtanthTvLaba: TextView
    /**
     * Clear buttons: each one's visibility follows its field through a ClearVisibilityWatcher, and
     * a tap empties that field.
     */
    private lateinit var userRoomTtanthCleara: ImageView
    private lateinit var userRoomTtanthLabb: EditText
    private lateinit var userRoomTtanthTvLabb: TextView
    private lateinit var userRoomTtanthClearb: ImageView
    private lateinit var userRoomTtanthLabc: EditText
    private lateinit var userRoomTtanthTvLabc: TextView
    private lateinit var userRoomTtanthClearc: ImageView

    /**
     * save tag string
     */
    private var saveTagStr = ""

    /**
     * result is modify or not
     */
    private var isModifyName: Boolean = true

    /**
     * room data view model
     */
    private lateinit var uRoomViewModel: UserRoomViewModel

    /**
     * Attaches one ClearVisibilityWatcher per field, so each clear button hides whenever its own
     * field is empty.
     */
    private fun addTextChanged() {
        textChanged(userRoomTtanthLaba, userRoomTtanthCleara)
        textChanged(userRoomTtanthLabb, userRoomTtanthClearb)
        textChanged(userRoomTtanthLabc, userRoomTtanthClearc)
    }

    /**
     * Setting empty text fires both watchers on the field, which hides its clear button and, once
     * setup is done, marks the form as modified.
     */
    fun clearAFun() {
        userRoomTtanthLaba?.setText("")
    }

    fun clearBFun() {
        userRoomTtanthLabb?.setText("")
    }

    fun clearCFun() {
        userRoomTtanthLabc?.setText("")
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Must run before the other setup helpers, since they all read these lateinit views.
     */
    private fun initRootView() {
        userRoomTtanthCleara = findViewById(R.id.user_room_ttanth_cleara)
        userRoomTtanthClearb = findViewById(R.id.user_room_ttanth_clearb)
        userRoomTtanthClearc = findViewById(R.id.user_room_ttanth_clearc)
        userRoomTtanthLaba = findViewById(R.id.user_room_ttanth_laba)
        userRoomTtanthLabb = findViewById(R.id.user_room_ttanth_labb)
        userRoomTtanthLabc = findViewById(R.id.user_room_ttanth_labc)
        userRoomTtanthTvLaba = findViewById(R.id.user_room_ttanth_tv_laba)
        userRoomTtanthTvLabb = findViewById(R.id.user_room_ttanth_tv_labb)
        userRoomTtanthTvLabc = findViewById(R.id.user_room_ttanth_tv_labc)
    }

    /**
     * On failure only the loading dialog is closed, so the screen stays open with the fields
     * unchanged for another try.
     */
    private fun saveExcep() {
        dismissDlg()
    }

    /**
     * Runs from the view model's onSaved callback and hands back saveTagStr, the string built in
     * onRightView3Click.
     */
    private fun saveSucc() {
        dismissDlg()
        val intent = Intent()
        intent.putExtra("tt_tags_str", saveTagStr)
        // The view model's introRequestCode is passed as the result code, and the joined tags go in
        // "tt_tags_str".
        setResult(uRoomViewModel.introRequestCode, intent)
        finish()
    }

    /**
     * Splits tagsText on commas and fills the fields in order, ignoring any pieces after the
     * third; an empty tagsText leaves all fields blank. Example: "a,b" fills the first two fields
     * and leaves the third empty.
     */
    private fun setEditTxtData() {
        if (!TextUtils.isEmpty(uRoomViewModel.tagsText)) {
            val split = uRoomViewModel.tagsText.split(",")
            for (i in split.indices) {
                when (i) {
                    0 -> userRoomTtanthLaba?.setText(split[i])
                    1 -> userRoomTtanthLabb?.setText(split[i])
                    2 -> userRoomTtanthLabc?.setText(split[i])
                }
            }
        }
    }

    /**
     * All three fields share one watcher object, so an edit in any of them enables saving.
     */
    private fun setEditTxtWatcher() {
        userRoomTtanthLaba?.addTextChangedListener(modifyNameWatcher)
        userRoomTtanthLabb?.addTextChangedListener(modifyNameWatcher)
        userRoomTtanthLabc?.addTextChangedListener(modifyNameWatcher)
    }

    private fun setLabelTxt() {
        userRoomTtanthTvLaba.text = getString(R.string.user_edit_ttanth_label, "1")
        userRoomTtanthTvLabb.text = getString(R.string.user_edit_ttanth_label, "2")
        userRoomTtanthTvLabc.text = getString(R.string.user_edit_ttanth_label, "3")
    }

    private fun setViewClick() {
        userRoomTtanthCleara.setOnSingleClick { clearAFun() }
        userRoomTtanthClearb.setOnSingleClick { clearBFun() }
        userRoomTtanthClearc.setOnSingleClick { clearCFun() }
    }

    private fun textChanged(editText: EditText, clear: ImageView) {
        editText.addTextChangedListener(ClearVisibilityWatcher(clear))
    }

    override fun handleCreate() {
        // Held true during setup so the text set by setEditTxtData does not trip
        // modifyNameWatcher; it is reset to false at the end.
        isModifyName = true
        // View show
        setCenterViewContent(R.string.user_room_edit_my_ttanth)
        // Left 2
        setLeftView2Visibility(View.VISIBLE)
        // Right 3
        setRightView3Content(getString(R.string.save_text))
        setRightView3Visibility(View.VISIBLE)
        // The save text starts grey, and modifyNameWatcher switches it to blue on the first edit.
        setRightView3TextColor(R.color.color_b4b4b4)

        // setContent view
        initRootView()
        // The view model is created and given the callback before the fields are filled, because
        // setEditTxtData reads tagsText from it.
        uRoomViewModel = obtainViewModel(UserRoomViewModel::class.java)
        uRoomViewModel.attach(this)
        uRoomViewModel.setSaveCallback(dataBackInterface)

        setLabelTxt()
        setViewClick()
        // Watchers are added before setEditTxtData, so the prefilled text also sets the clear
        // buttons' visibility.
        addTextChanged()
        setEditTxtWatcher()
        setEditTxtData()
        // From here on, any text change counts as an edit.
        isModifyName = false
    }

    /**
     * content view
     */
    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_user_room_edit_ttanth, null)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * save data
     */
    override fun onRightView3Click() {
        // Ignores taps while a save is running or before any field has changed.
        if (uRoomViewModel.loading || !isModifyName) {
            return
        }
        uRoomViewModel.postResetLoading(basicHandler)
        // Without a network connection the save stops here, before the tag string is built.
        if (!isNetConnected()) {
            return
        }
        // Joins the non-empty fields with commas, then drops the trailing comma. Example: fields
        // "a", "" and "c" build "a,c," and save "a,c"; three empty fields save an empty string.
        val buffer = StringBuffer()
        val a = userRoomTtanthLaba?.text.toString()
        val b = userRoomTtanthLabb?.text.toString()
        val c = userRoomTtanthLabc?.text.toString()
        if (!TextUtils.isEmpty(a)) {
            buffer.append(a).append(",")
        }
        if (!TextUtils.isEmpty(b)) {
            buffer.append(b).append(",")
        }
        if (!TextUtils.isEmpty(c)) {
            buffer.append(c).append(",")
        }
        saveTagStr = ""
        if (!TextUtils.isEmpty(buffer)) {
            saveTagStr = buffer.substring(0, buffer.length - 1)
        }
        /**
         * save room tags
         */
        showLoadDialog(R.string.user_room_edit_saveing, true)
        // The outcome arrives later through dataBackInterface, whose handlers both close the
        // dialog opened above.
        uRoomViewModel.updateTags(saveTagStr)
    }

    /**
     * Acts only on the first change after setup; later changes leave the flag and the color as
     * they are.
     */
    private val modifyNameWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (!isModifyName) {
                isModifyName = true
                setRightView3TextColor(R.color.color_4a90e2)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Registered with the view model in handleCreate; both handlers ignore the save type passed
     * in.
     */
    var dataBackInterface: UserRoomViewModel.SaveCallback = object : UserRoomViewModel.SaveCallback {
        override fun onSaved(saveType: UserRoomEditSaveTypeEnum) {
            saveSucc()
        }

        override fun onFailed(ureste: UserRoomEditSaveTypeEnum?) {
            saveExcep()
        }
    }

}
