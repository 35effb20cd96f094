/*
 * Shows the programs that are live right now, with the loading done by AppointmentVM, which
 * reports back through the LiveBroadcastView methods this activity implements. handleCreate reads
 * an optional back label, sets up the RecyclerView and adapter, wires row clicks, and then obtains
 * the view model. Every onResume and every network retry asks the view model to reload. Results
 * arrive in updateLivingData, the empty view toggle, the appointment button updates and the
 * first-appointment dialog. Tapping a live row loads that radio's programs and opens the player's
 * chat room.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastLiveList
import com.dalravik.tingting.bean.ProgramApptInfo
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.common.utils.openLogin
import com.dalravik.tingting.mvp.view.LiveBroadcastView
import com.dalravik.tingting.ui.adapter.BroadcastLiveAdapter
import com.dalravik.tingting.viewmodel.AppointmentVM
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ThrottleUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.exception.RequestException
import com.tt.common.user.UserSession
import com.tt.player.audio.CommonAudioRequest

/**
 * 直播中列表
 */
class BroadcastLivingListActivity : NetworkBaseActivity(), LiveBroadcastView {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: BroadcastLiveAdapter
    private lateinit var mViewModel: AppointmentVM
    /**
     * Label from the intent extra for the secondary left view; when the extra is absent it stays
     * null, and the view is made visible but its content is not set.
     */
    private var mBackContent:String? = null

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_broadcast_living_list, null, false)
    }

    override fun handleCreate() {
        super.handleCreate()
        mBackContent = intent.getStringExtra("BroadcastLivingListActivity_back_key")
        setCenterViewContent(R.string.broadcast_living_list_title_text)
        setLeftView2Visibility(View.VISIBLE)
        mBackContent?.let { setLeftView2Content(it) }

        mRecyclerView = findViewById(R.id.act_broadcast_rv_live_list)
        // The item animator casts below rely on the default animator being a SimpleItemAnimator.
        // Turning off change animations makes rows redrawn by later updates, such as appointment
        // button changes, switch at once instead of cross-fading.
        mRecyclerView.layoutManager = LinearLayoutManager(this)

        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (mRecyclerView.itemAnimator as SimpleItemAnimator).changeDuration = 0

        mAdapter = BroadcastLiveAdapter()
        mAdapter.setOnLiveClickedListener(object : BroadcastLiveAdapter.OnLiveClickListener {
            override fun onEnterInteractive(info: ProgramApptInfo) {
                // Playback, chat-room entry and the click event are all skipped whenever
                // ThrottleUtils.shouldAllow() returns false.
                if (ThrottleUtils.shouldAllow()) {
                    playRadioAndGotoChatRoom(info.h_radio_id, info.h_program_id)
                    StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.FX013_LIVE_CLICK)
                }
            }

            override fun onMakeAppointment(info: ProgramApptInfo) {
                // A guest is sent to login and nothing is booked, so after logging in they must
                // tap again. Cancelling below has no such check.
                if (!UserSession.isLoggedIn()) {
                    openLogin(this@BroadcastLivingListActivity)
                    return
                }
                mViewModel.makeAnAppointment(info)
            }

            override fun onCancelAppointment(info: ProgramApptInfo) {
                mViewModel.cancelAppointment(info)
            }
        })

        // Assigned after the listener is created; the listener only touches mViewModel when a row
        // is clicked, which can only happen after handleCreate has finished.
        mViewModel = obtainViewModel(AppointmentVM::class.java)
        // Gives the view model this activity as its LiveBroadcastView, which is how the overrides
        // below get called.
        mViewModel.setReference(this)
    }

    override fun onCustomClick(v: View?) {
    }

    override fun hideNetWorkExcpView() {
        hideNoNetworkView()
    }

    override fun hideProgressDlg() {
        dismissDlg()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list and appointment states after returning from
        // login or the player.
        mViewModel.loadLivingProgramData()
    }

    override fun reloadNetView() {
        mViewModel.loadLivingProgramData()
    }

    /**
     * On confirm, the dialog is marked as shown first, and only then is the appointment for the
     * same program sent again.
     */
    override fun showFirstAppointmentDialog(info: ProgramApptInfo) {
        CommonDialogHelper.showConfirmDialog(
                this,
                getString(R.string.broadcast_act_dialog_appointment_succ_title),
                getString(R.string.broadcast_act_dialog_appointment_succ_message),
                getString(R.string.live_ok),
                { di, i ->
                    mViewModel.markAppointmentDialogShown()
                    mViewModel.makeAnAppointment(info)
                    SensorsDataAutoTrackHelper.trackDialog(di, i)
                })
    }

    override fun showNetWorkExceptionView() {
        addNotNetworkView()
    }

    /**
     * showing is true when there is nothing to list. For example, false makes the list VISIBLE and
     * the no-data text GONE, and true does the reverse.
     */
    override fun showOrHideEmptyView(showing: Boolean) {
        mRecyclerView?.run {
            ViewUtils.setVisibility(this, if (showing) View.GONE else View.VISIBLE)
        }
        ViewUtils.setVisibility(findTypedView(this, R.id.act_broadcast_tv_no_data),
                if (showing) View.VISIBLE else View.GONE)
    }

    override fun showProgressDialog() {
        showProgressDlg()
    }

    override fun toast(msg: String, code: Int) {
        ToastUtils.showErrorCodeToast(msg, code)
    }

    override fun updateAppointmentButton(addOperation: Boolean, id: String) {
        mAdapter.updateApptButtonByProgramId(addOperation, id)
    }

    override fun updateLivingData(data: BroadcastLiveList) {
        // The adapter is attached again on every update and then fully refreshed, so each load
        // redraws all rows.
        mAdapter.setData(data)
        mRecyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
        // The exposure event is recorded only when the live list has at least one entry.
        if(data.live.isNotEmpty()){
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.FX013_LIVE_EXPOSURE)
        }
    }


    /**
     * 播放这个节目，并进入对应的聊天室
     * @param radioId
     * @param programId
     */
    private fun playRadioAndGotoChatRoom(radioId: String, programId: String) {
        // The progress dialog opens before the request and is closed on both success and error. On
        // success the player opens with the program id so it can go straight to that program's
        // chat room, sliding in from the top.
        CommonAudioRequest.loadRadioPrograms(radioId, true,
                object : CommonAudioRequest.AudioRequestListener {
                    override fun onBeforeRequest() {
                        showProgressDialog()
                    }

                    override fun onError(ce: RequestException) {
                        hideProgressDlg()
                        ToastUtils.showErrorCodeToast(ce.error().message(), ce.error().code())
                    }

                    override fun onSuccess() {
                        hideProgressDlg()
                        val intent = Intent(this@BroadcastLivingListActivity, RadioPlayerActivity::class.java)
                                .putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", programId)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_top, 0)
                    }

                })
    }
}
