/*
 * Lets the user turn personalized content recommendations on or off with a switch, starting from
 * the intent extra "personalized_content_is_open". Turning the switch on sends
 * updatePersonalized(1) straight to the view model. Turning it off first opens a two-button
 * dialog: one button forces the switch back on, and the other sends updatePersonalized(0). The
 * view model answers through the PersonalizedStatusCallback methods, which keep the last confirmed
 * state or restore it. On destroy, an EventBus event is posted only if the confirmed state differs
 * from the state the screen opened with.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.event.PayEvent2
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.view.switchbutton.SwitchButton
import com.dalravik.tingting.viewmodel.PersonalizedContentViewModel
import com.dalravik.tingting.viewmodel.PersonalizedStatusCallback
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.net.api.ApiUrls
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 管理个性化内容推荐功能
 */
class ManagePersonalizedContentRecommendationsActivity:BaseOtherActivity(), PersonalizedStatusCallback {

    private var isOpen = true //入口数据，获取，退出时判断，如果有改变，发送EventBus
    private var isCurrentOpen = true //获取当前点击状态
    private var isDialogClickCancel = false //点击取消关闭按钮
    private var isNetException: Boolean = false //用于接口超时等异常，恢复开关原有状态

    private fun initViewModel(){
        // Setting reference to this lets the view model call updatePersonalizedStatusSuccess or
        // updatePersonalizedStatausException on this activity.
        viewModel=obtainViewModel(PersonalizedContentViewModel::class.java)
        viewModel.reference=this
        with(viewModel) {
            getSuccessLiveData().observe(this@ManagePersonalizedContentRecommendationsActivity, successObserver)
            getErrorLiveData().observe(this@ManagePersonalizedContentRecommendationsActivity, errorObserver)
        }
    }

    private lateinit var viewModel: PersonalizedContentViewModel

    private lateinit var btnSwitch: SwitchButton

    /* *
    * 隐私政策
    * */
    fun clickPrivacyPolicy(view:View){
        WebActivity.gotoWebActivity(this, ApiUrls.privacyPolicyUrl,1)
    }

    override fun handleCreate() {
        setCenterViewContent(R.string.manage_personalized_content_recommendations)
        setLeftView2Visibility(View.VISIBLE)

        // An extra of 1 means on and any other value means off; a missing extra defaults to 1, so
        // the switch starts on.
        isOpen = intent.getIntExtra("personalized_content_is_open", 1) == 1

        btnSwitch = findViewById(R.id.sb_personalized_open)

        // This is assigned before the listener is attached, so the initial state sends no request
        // and opens no dialog.
        btnSwitch.isChecked = isOpen

        isCurrentOpen = btnSwitch.isChecked

        btnSwitch.setOnCheckedChangeListener{
            _,isChecked ->
            if (isChecked) {
                // If the listener runs because the cancel button or an error reset forced the
                // switch on, no updatePersonalized(1) is sent; the cancel flag is then cleared for
                // the next real toggle.
                if (!isDialogClickCancel && !isNetException) {
                    viewModel.updatePersonalized(1)
                }
                isDialogClickCancel = false
            } else {
                if (!isNetException) {
                    // isCurrentOpen is not changed here; it only follows the switch once the view
                    // model reports success.
                    CommonDialogHelper.showDoubleButtonDialog(this@ManagePersonalizedContentRecommendationsActivity,
                        getString(R.string.personalized_label_002),
                        getString(R.string.personalized_label_003),
                        getString(R.string.personalized_label_005),
                        DialogInterface.OnClickListener { dialog, which ->  isDialogClickCancel = true; btnSwitch.isChecked = true; isCurrentOpen = btnSwitch.isChecked },
                        getString(R.string.personalized_label_004),
                        DialogInterface.OnClickListener { dialog, which -> viewModel.updatePersonalized(0) })
                }
            }
            // This clears the error flag on every listener call, so one exception suppresses at
            // most one listener run.
            isNetException = false
        }

        initViewModel()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_manage_personalized_content_recommendations, null)
    }

    override fun onDestroy() {
        // Example: the screen opens on and the user confirms off, with success reported, so
        // isCurrentOpen is false and the event is sent. Going off and then back on with both
        // confirmed leaves the two values equal, and nothing is posted.
        if (isOpen != isCurrentOpen) {
            var event: BaseEvent = ReflectEventFactory().createEvent(PayEvent2::class.java)
            event.what = 153
            EventBus.getDefault().post(event)
        }
        super.onDestroy()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun updatePersonalizedStatausException() {
        isNetException = true
        // This puts the switch back to the last confirmed state; isNetException keeps that reset
        // from sending a request or opening the dialog.
        btnSwitch.isChecked = isCurrentOpen
    }

    override fun updatePersonalizedStatusSuccess() {
        isCurrentOpen = btnSwitch.isChecked
    }
}
