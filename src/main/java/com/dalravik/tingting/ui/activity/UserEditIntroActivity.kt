/*
 * Lets the user edit their profile intro and save it through UserRoomViewModel. handleCreate binds
 * the views and sets the title bar, with the save label grey. It registers dataBackInterface as
 * the save callback, loads the stored intro from UserSession and fills the editor. Only then does
 * it attach the text watcher, so the initial setText does not count as an edit. Saving needs at
 * least one edit and no save already loading. On success the edited text goes back to the caller
 * in the result intent and the activity finishes.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.viewmodel.UserRoomEditSaveTypeEnum
import com.dalravik.tingting.viewmodel.UserRoomViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.user.UserSession

class UserEditIntroActivity : BaseOtherActivity() {
    private lateinit var uRoomViewModel: UserRoomViewModel
    private var introStr = ""
    private lateinit var introEditView: EditText
    private lateinit var introTxtNumView: TextView
    /**
     * isModifyName gates the save button and switches the save label to the blue colour once set.
     */
    private var isModifyName = false

    private fun getData() {
        val user = UserSession.loadUser()
        introStr = user?.intro ?: ""
    }

    private var IntroTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Any change to the text counts as a modification. Once the flag is set it stays true,
            // so the save label stays highlighted even if the text goes back to the stored intro.
            if (introStr != s.toString() && !isModifyName) {
                isModifyName = true
                setRightView3TextColor(R.color.color_4a90e2)
            }
            // The counter shows the full current length, with no cap.
            introTxtNumView.setText("" + (s.toString().length))
        }
    }

    private fun setViewShow() {
        introEditView.addTextChangedListener(IntroTextWatcher)
    }

    private fun viewShow() {
        introEditView.setText(introStr)
        var len = introStr.length
        // The initial count never exceeds 30 here: a stored intro of 45 characters shows 30 until
        // the first edit, and after that it shows 45.
        if (len > 30) {
            len = 30
        }
        introTxtNumView.setText("" + len)
    }

    override fun handleCreate() {
        isModifyName = false
        introTxtNumView = findViewById(R.id.user_room_edit_intro_txtnum)
        introEditView = findViewById(R.id.user_room_edit_intro_editText)
        setCenterViewContent(R.string.user_room_edit_my_intro)
        setLeftView2Visibility(View.VISIBLE)
        setRightView3Content(getString(R.string.save_text))
        setRightView3Visibility(View.VISIBLE)
        setRightView3TextColor(R.color.color_b4b4b4)
        uRoomViewModel = obtainViewModel(UserRoomViewModel::class.java)
        uRoomViewModel.attach(this)
        uRoomViewModel.setSaveCallback(dataBackInterface)
        getData()
        viewShow()
        setViewShow()
    }

    override fun onRightView3Click() {
        // A tap while a save is loading, or before any edit, does nothing.
        if (uRoomViewModel.loading || !isModifyName) {
            return
        }
        // This runs before the network check, so it happens even when the save then stops because
        // there is no connection.
        uRoomViewModel.postResetLoading(basicHandler)
        if (!isNetConnected) {
            // Offline, the save simply returns, with no dialog and no message.
            return
        }
        val text = editViewTxt
        showLoadDialog(R.string.user_room_edit_saveing, true)
        uRoomViewModel.updateIntro(text)
        // The event is recorded as soon as the request is issued, before the callback reports
        // whether it succeeded.
        StatisticsUtil.recordUmengEventWithUser(
            StatisticsEventBean.TTStatisticsUmengEvent.MY_INTRODUCTION_EDIT_SUCCESS)
    }

    override fun onCustomClick(p0: View?) {

    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_user_room_edit_intro, null);
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is requested on every resume, not only on the first show.
        showSoftInput(introEditView)
    }

    private val editViewTxt: String
        get() {
            // Line breaks are flattened to spaces, so "a\r\nb" becomes "a  b" with two spaces, and
            // the text is never trimmed.
            return introEditView.text.toString().replace("\n", " ").replace("\r", " ")
        }
    var dataBackInterface: UserRoomViewModel.SaveCallback = object : UserRoomViewModel.SaveCallback{
        override fun onSaved(saveType: UserRoomEditSaveTypeEnum) {
            saveSucc()
        }

        override fun onFailed(code: UserRoomEditSaveTypeEnum?) {
            saveExcep()
        }
    }

    private fun saveSucc() {
        dismissDlg()
        val intent = Intent()
        // The text is read again at save time with the same flattening, so the caller receives
        // exactly what was sent to updateIntro unless the user typed during the save.
        intent.putExtra("tt_intro_str", editViewTxt)
        // The result code is the view model's nicknameRequestCode, not RESULT_OK, so the caller
        // must compare against that value.
        setResult(uRoomViewModel.nicknameRequestCode, intent)
        finish()
    }

    private fun saveExcep() {
        // On failure only the dialog closes. The activity stays open and isModifyName stays true,
        // so the user can tap save again.
        dismissDlg()
    }

}
