/*
 * Shows a paid gift-album order and lets the user send it to a friend. handleCreate registers with
 * EventBus, reads the order id and input type from the Intent, attaches observers to
 * PersentViewModel, binds the views and then queries the order. The album-info observer stores
 * persentAlbumInfo and switches the layout by its progress value. Clicking the friend button
 * either opens AlbumDetailsActivity or calls sendPresent, and the present-status observer then
 * opens a share through ShareUtils. A ShareInfo2 event calls onLeftView2Click when inputType is 1.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PersentAlbumInfo
import com.dalravik.tingting.viewmodel.PersentViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.RuntimeState
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersentPaySuccesActivity : NetworkBaseActivity() {
    private lateinit var sdvPersentPayIcon: SimpleDraweeView
    private lateinit var tvPersentPaySuccessTitle: TextView
    private lateinit var tvPersentPaySuccessDescription: TextView
    private lateinit var tvPersentPaySuccessExpiredDate: TextView
    private lateinit var tvPersentPaySuccessContent: TextView
    private lateinit var etPersentPaySuccessContent: EditText
    private lateinit var llPersentPayTopLayout01: LinearLayout
    private lateinit var llPersentPayTopLayout02: LinearLayout
    private lateinit var rlPersentPayTopLayout03: RelativeLayout
    private lateinit var btnPersentFriend: Button
    private lateinit var tvPersentPaySuccessPersonForPhoneNumber: TextView
    /**
     * Read in getIntentData, defaulting to an empty string when the extra is absent, and passed to
     * both queryPresentOrder calls, so getIntentData has to run before either query.
     */
    private lateinit var orderId: String
    private lateinit var llPersentPayTopBaseLayout: LinearLayout
    private lateinit var viewPersentPaySuccessBlankLayout01: View
    private lateinit var viewPersentPaySuccessBlankLayout02: View
    private lateinit var llPersentPaySuccessContentLayout: LinearLayout
    private lateinit var shareUtils: ShareUtils
    private lateinit var persentViewModel: PersentViewModel
    /**
     * Assigned only when the album-info observer receives a non-null value; clickPresentFriend
     * checks isInitialized before reading it.
     */
    private lateinit var persentAlbumInfo: PersentAlbumInfo
    /**
     * 判断跳转页面类型
     */
    private var inputType = 2

    override fun initContentView(): View = LayoutInflater.from(this)
            .inflate(R.layout.activity_persent_pay_succes, null)

    override fun onCustomClick(v: View?) {

    }

    /**
     * Does nothing until the album info has loaded. For progress 2 it opens album details with
     * h_album_id. Otherwise it sends the present with the typed message, or with present_holder
     * (the field's hint) when the field is empty, so an untouched field sends the hint text.
     */
    fun clickPresentFriend(view: View) {
        //点击，让编辑框失去焦点
        llPersentPaySuccessContentLayout.requestFocus()
        if (::persentAlbumInfo.isInitialized) {
            if (persentAlbumInfo.progress == 2) {
                startActivity(Intent(this, AlbumDetailsActivity::class.java)
                        .putExtra("ALBUM_CLASS_ID_KEY", persentAlbumInfo.h_album_id))
            } else {
                // This dialog is dismissed by the present-status observer on success or by the
                // error observer on failure.
                showProgressDlg()
                val contentText = etPersentPaySuccessContent.text.toString()
                if (contentText.isNotEmpty()) {
                    persentViewModel.sendPresent(persentAlbumInfo.h_present_id, contentText)
                } else {
                    persentViewModel.sendPresent(persentAlbumInfo.h_present_id, persentAlbumInfo.present_holder)
                }
            }
        }
    }

    override fun handleCreate() {
        super.handleCreate()
        // The check keeps a repeated handleCreate from registering twice, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // The order matters: inputType must be read before initTitleView picks the title, the
        // observers must exist before the query, and the views they touch are bound in initView
        // before the query starts.
        getIntentData()
        initTitleView()
        initViewModel()
        initView()
        showProgressDlg()
        persentViewModel.queryPresentOrder(orderId)
    }

    /**
     * Repeats the order query without the progress dialog; if it fails again, the error observer
     * shows the no-network view.
     */
    override fun reloadNetView() {
        persentViewModel.queryPresentOrder(orderId)
    }

    private fun getIntentData() {
        orderId = intent.getStringExtra("TTFM:Album_Pay_Order_ID") ?: ""
        inputType = intent.getIntExtra("TTFM:Pay_Input_Type", 2)
    }

    private fun initTitleView() {
        setLeftView2Visibility(View.VISIBLE)
        if (inputType == 1) {
            setCenterViewContent(R.string.present_pay_succes_title_content_01)
        } else {
            setCenterViewContent(R.string.present_pay_succes_title_content_02)
        }
    }

    private fun initViewModel() {
        persentViewModel = obtainViewModel(PersentViewModel::class.java)
        // Failures are told apart by request URL. An order-info failure shows the no-network view,
        // and a send failure shows a toast with the error code. Any other URL shows nothing, but
        // the dialog is dismissed in every case, even for a null value.
        persentViewModel.getRepository().errorLiveData.observe(this, Observer {
            it?.let {
                val data = it.exception
                if (it.url == ApiUrls.giveAlbumInfoAppUrl) {
                    addNotNetworkView()
                } else if (it.url == ApiUrls.updateGivePresentUrl) {
                    ToastUtils.showErrorCodeToast(data.errorMessage, data.code)
                }
            }
            dismissDlg()
        })

        // hideNoNetworkView and dismissDlg run outside the null check, so a null emission still
        // clears both.
        persentViewModel.getAlbumInfoData().observe(this, Observer {
            hideNoNetworkView()
            it?.let {
                persentAlbumInfo = it
                if (!TextUtils.isEmpty(persentAlbumInfo.cover)) {
                    ImageShowUtils.loadFrescoWhenLaidOut(persentAlbumInfo.cover, sdvPersentPayIcon)
                }
                tvPersentPaySuccessTitle.text = persentAlbumInfo.title
                tvPersentPaySuccessDescription.text = persentAlbumInfo.description
                tvPersentPaySuccessExpiredDate.text = "赠送有效期至：${persentAlbumInfo.expired_date}，过期将无法领取。"
                //progress  0、未赠送   1、已赠送  2、已赠送并且已领取
                when (persentAlbumInfo.progress) {
                    0 -> {
                        llPersentPayTopLayout01.visibility = View.VISIBLE
                        llPersentPayTopLayout02.visibility = View.GONE
                        rlPersentPayTopLayout03.visibility = View.GONE
                        etPersentPaySuccessContent.visibility = View.VISIBLE
                        btnPersentFriend.setBackgroundResource(R.drawable.bg_album_btn_background)
                        btnPersentFriend.text = getString(R.string.present_friend_btn_text_01)

                        // setText fires the TextWatcher below, so any newlines in the stored
                        // present_msg are stripped before display.
                        etPersentPaySuccessContent.setText(persentAlbumInfo.present_msg)
                        etPersentPaySuccessContent.hint = persentAlbumInfo.present_holder
                    }
                    1 -> {
                        llPersentPayTopLayout01.visibility = View.GONE
                        llPersentPayTopLayout02.visibility = View.VISIBLE
                        rlPersentPayTopLayout03.visibility = View.GONE
                        etPersentPaySuccessContent.visibility = View.VISIBLE
                        btnPersentFriend.setBackgroundResource(R.drawable.bg_album_btn_background)
                        btnPersentFriend.text = getString(R.string.present_friend_btn_text_01)

                        etPersentPaySuccessContent.setText(persentAlbumInfo.present_msg)
                        etPersentPaySuccessContent.hint = persentAlbumInfo.present_holder
                    }
                    else -> {
                        llPersentPayTopLayout01.visibility = View.GONE
                        llPersentPayTopLayout02.visibility = View.GONE
                        rlPersentPayTopLayout03.visibility = View.VISIBLE
                        tvPersentPaySuccessContent.visibility = View.VISIBLE
                        btnPersentFriend.setBackgroundResource(R.drawable.bg_4a90e2_shape)
                        btnPersentFriend.text = getString(R.string.present_friend_btn_text_02)

                        tvPersentPaySuccessPersonForPhoneNumber.text = "领取人：" + persentAlbumInfo.person
                        tvPersentPaySuccessContent.text = persentAlbumInfo.present_msg
                    }
                }
                btnPersentFriend.visibility = View.VISIBLE
                // inputType 1 hides the top base layout and swaps which blank spacer is visible;
                // any other value shows the base layout and the second spacer.
                llPersentPayTopBaseLayout.visibility = if (inputType == 1) View.GONE else View.VISIBLE
                viewPersentPaySuccessBlankLayout01.visibility = if (inputType == 1) View.VISIBLE else View.GONE
                viewPersentPaySuccessBlankLayout02.visibility = if (inputType == 1) View.GONE else View.VISIBLE
            }
            dismissDlg()
        })

        // The emitted value is ignored: every emission opens the ALBUM_SEND share for the current
        // present id.
        persentViewModel.getPresentStatusData().observe(this, Observer {
            shareUtils.shareUser(ShareTypeEnum.ALBUM_SEND, persentAlbumInfo.h_present_id)
            dismissDlg()
        })
    }

    private fun initView() {
        etPersentPaySuccessContent = findViewById(R.id.et_persent_pay_success_content)
        sdvPersentPayIcon = findViewById(R.id.sdv_persent_pay_icon)
        tvPersentPaySuccessTitle = findViewById(R.id.tv_persent_pay_success_title)
        tvPersentPaySuccessDescription = findViewById(R.id.tv_persent_pay_success_description)
        tvPersentPaySuccessExpiredDate = findViewById(R.id.tv_persent_pay_success_expired_date)
        llPersentPayTopLayout01 = findViewById(R.id.ll_persent_pay_top_layout_01)
        llPersentPayTopLayout02 = findViewById(R.id.ll_persent_pay_top_layout_02)
        rlPersentPayTopLayout03 = findViewById(R.id.rl_persent_pay_top_layout_03)
        btnPersentFriend = findViewById(R.id.btn_persent_friend)
        tvPersentPaySuccessContent = findViewById(R.id.tv_persent_pay_success_content)
        tvPersentPaySuccessPersonForPhoneNumber = findViewById(R.id.tv_persent_pay_success_person_for_phone_number)
        llPersentPayTopBaseLayout = findViewById(R.id.ll_persent_pay_top_base_layout)
        viewPersentPaySuccessBlankLayout01 = findViewById(R.id.view_persent_pay_success_blank_layout_01)
        viewPersentPaySuccessBlankLayout02 = findViewById(R.id.view_persent_pay_success_blank_layout_02)
        llPersentPaySuccessContentLayout = findViewById(R.id.ll_persent_pay_success_content_layout)
        shareUtils = ShareUtils(this)
        // While the text can scroll, the parent is asked not to intercept touches so that drags
        // scroll the message, and interception is allowed again on ACTION_UP. Returning false
        // keeps the normal EditText touch handling.
        etPersentPaySuccessContent.setOnTouchListener { v, event ->
            if (v.id == R.id.et_persent_pay_success_content) {
                if (canVerticalScroll()) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false
        }
        // Consumes editor actions that carry an Enter key event so the key does nothing; IME
        // actions that arrive without a KeyEvent return false and pass through.
        etPersentPaySuccessContent.setOnEditorActionListener { v, actionId, event ->
            if (event != null){
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        etPersentPaySuccessContent.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps the message on one line. Any newline, typed or pasted, is removed and the text
            // is reset, which fires this listener again with no newline present. The cursor goes
            // to start + count minus the number of newlines in the whole text. For example, Enter
            // at the end of "ab" gives "ab\n" with start 2, count 1 and two split parts, so the
            // index is 2, the end of "ab". Text made only of newlines is cleared, and a negative
            // index is clamped to 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isNotEmpty() && s.contains("\n")) {
                        //计算新输入字符长度
                        val splitStr = s.toString().split("\n")
                        val newStr = s.toString().replace("\n", "")
                        if (newStr.isNotEmpty()) {
                            etPersentPaySuccessContent.setText(newStr)
                            val index = start + count - (splitStr.size - 1)
                            if (index >= 0){
                                etPersentPaySuccessContent.setSelection(index)
                            } else {
                                etPersentPaySuccessContent.setSelection(0)
                            }
                        } else {
                            etPersentPaySuccessContent.setText("")
                        }
                    }
                }
            }
        })
    }

    private fun canVerticalScroll(): Boolean { //- 是否 可以垂直滚动.. 主要看 文字是否 超出屏幕..
        return etPersentPaySuccessContent.canScrollVertically(-1) || etPersentPaySuccessContent.canScrollVertically(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RuntimeState.isMuted = data == null
        // UMShareAPI needs the activity result forwarded to complete its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Dismisses any share dialog so it does not outlive the activity window.
        shareUtils.dismissDialog()
    }

    /**
     * POSTING delivers the event on the poster's thread. With inputType 1, a ShareInfo2 event
     * triggers the left title-bar action.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(bean: ShareInfo2) {
        if (inputType == 1){
            onLeftView2Click()
        }
    }
}
