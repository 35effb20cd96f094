/*
 * Lets the user edit their nickname and hands the saved value back to the caller. The current
 * nickname is read from UserSession into the text field, and a watcher marks the form as modified
 * so the grey save button turns blue. Tapping save passes loading, modified, network and
 * empty-text checks before the view model's updateNickname is called. The save callback then
 * either returns the new name through setResult and finishes, or only closes the loading dialog.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setClickAction
import com.dalravik.tingting.viewmodel.UserRoomEditSaveTypeEnum
import com.dalravik.tingting.viewmodel.UserRoomViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.user.UserSession

class UserNickNameActivity : BaseOtherActivity() {
    /**
     * Gates saving; only the watcher sets it true, and only handleCreate resets it.
     */
    private var isModifyName: Boolean = false
    private var nickName = ""
    private lateinit var userRoomNickNameEditText: EditText
    private lateinit var uRoomViewModel: UserRoomViewModel

    /**
     * 昵称修改输入变化时，监听变动
     */
    private val NickNameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // Any difference from the loaded nickname counts as a modification.
            if (nickName != editable.toString()) {
                // Only the first differing edit recolors the button; later edits, even ones that
                // restore the original text, leave the flag set.
                if (!isModifyName) {
                    isModifyName = true
                    setRightView3TextColor(R.color.color_4a90e2)
                }
            }

        }
    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_user_room_edit_nick_name, null)
    }

    override fun onCustomClick(v: View?) {}

    /**
     * The save button starts grey and stays disabled until the watcher reports an edit.
     */
    override fun handleCreate() {
        isModifyName = false
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(getString(R.string.my_nick_name))
        setRightView3Content(getString(R.string.save_text))
        setRightView3Visibility(View.VISIBLE)
        setRightView3TextColor(R.color.color_b4b4b4)
        userRoomNickNameEditText = findViewById(R.id.user_roomNick_name_editText)
        uRoomViewModel = obtainViewModel(UserRoomViewModel::class.java)
        uRoomViewModel.attach(this)
        // The callback is registered before any save can be triggered, so no result is missed.
        uRoomViewModel.setSaveCallback(dataBackInterface)
        setClickAction(findViewById(R.id.user_room_nick_name_clear)) { clearTxt() }

        // The field is filled before the watcher is attached, so the initial setText is not
        // counted as a modification.
        getData()
        viewShow()
        setViewShow()
    }

    /**
     * Clearing fires the watcher, so a non-empty original nickname makes save active, but the
     * empty-text check later refuses it.
     */
    private fun clearTxt() {
        userRoomNickNameEditText.setText("")
    }

    private fun getData() {
        val bean = UserSession.loadUser()
        // With no stored user or nickname this is empty, so any typed text counts as a change.
        nickName = bean?.nickname ?: ""
    }

    private fun setViewShow() {
        userRoomNickNameEditText.addTextChangedListener(NickNameTextWatcher)
    }

    private fun viewShow() {
        userRoomNickNameEditText.setText(nickName)
    }

    override fun onResume() {
        super.onResume()
        showSoftInput(userRoomNickNameEditText)
    }

    override fun onRightView3Click() {
        //重复点击判定，数据保存状态判定
        if (uRoomViewModel.loading ||
                !isModifyName) {
            return
        } else {
            // This runs before the network and empty checks, so it happens even when those return
            // early.
            uRoomViewModel.postResetLoading(basicHandler)
        }
        if (!isNetConnected) {
            return
        }
        val newNickName = userRoomNickNameEditText.text.toString()
        // TextUtils.isEmpty only rejects zero length, so a single space " " is still sent to the
        // server.
        if (!TextUtils.isEmpty(newNickName)) {
            showLoadDialog(R.string.user_room_edit_saveing, true)
            uRoomViewModel.updateNickname(newNickName)
        } else {
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.user_room_edit_input_1_14))
        }

    }

    /**
     * 保存昵称的接口回调事件处理
     */
    var dataBackInterface: UserRoomViewModel.SaveCallback = object : UserRoomViewModel.SaveCallback {
        override fun onSaved(saveType: UserRoomEditSaveTypeEnum) {
            saveSucc()
        }

        override fun onFailed(ureste: UserRoomEditSaveTypeEnum?) {
            saveExce()
        }
    }

    /**
     * 修改昵称后，提交服务成功
     */
    private fun saveSucc() {
        // 结束加载圈
        dismissDlg()
        val backintent = Intent()
        // The field is read again at completion, not taken from the string that was submitted.
        backintent.putExtra("nickName", userRoomNickNameEditText.getText().toString())
        // The caller must match on the view model's faceRequestCode, which is used here as the
        // result code.
        setResult(uRoomViewModel.faceRequestCode, backintent)
        finish()// 结束

    }

    /**
     * 修改昵称，提交服务器时，遇到的异常情况
     */
    private fun saveExce() {
        // The activity stays open with the text and modified flag intact, so the user can tap save
        // again.
        dismissDlg()
    }
}
