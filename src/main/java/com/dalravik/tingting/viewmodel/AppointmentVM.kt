/*
 * Keeps a broadcast screen's appointment state in step with the server and with local alarms: it
 * loads the live and upcoming lists into the view, books or cancels appointments through the
 * repositories, and then rebuilds the alarms held by ApptAlarmManager. The view is reached only
 * through the nullable reference, so each update is skipped once the view is gone. Activity
 * callbacks control the EventBus subscription: it is registered when the activity is created and
 * unregistered when it is destroyed. Two PreferenceStore keys are shared between methods: one
 * lists the users who have seen the first-appointment dialog, and the other records when alarms
 * were last rebuilt with the timestamp flag set.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.dalravik.tingting.bean.ProgramApptInfo
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.mvp.view.LiveBroadcastView
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.AppointmentRepository
import com.dalravik.tingting.repository.BroadcastRepository
import com.dalravik.tingting.repository.OfflineLiveSubscribeRepository
import com.tt.base.ui.activity.BaseLifeCycleObserver
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.net.exception.ApiExceptionWrapper
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import java.io.File
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppointmentVM(app: Application) : BaseViewModel<LiveBroadcastView>(app), BaseLifeCycleObserver {

    /**
     * Supplies the live list, program operations and the full subscription list that alarms are
     * rebuilt from.
     */
    val broadcastRepository: BroadcastRepository = BroadcastRepository()
    private val programDoneRepository = AppointmentRepository(app)
    private val chatRoomRepository = OfflineLiveSubscribeRepository(app)

    /**
     * Splits the stored string on File.separator and compares whole elements, so with "x/42/57"
     * stored, user 42 matches but user 4 does not; with no logged-in user it returns false.
     */
    private val isAppointmentDialogShown: Boolean
        get() {
            val userIds = PreferenceStore.getString("TTFM:Showing_Appointment_Dialog")
            val loadUser = UserSession.loadUser()
            val userId = loadUser?.h_user_id ?: return false
            return userIds.split(File.separator).contains(userId)
        }

    override fun onActivityCreated() {
        // Must be paired with the unregister in onActivityDestroy, or EventBus keeps delivering
        // events to this instance.
        EventBus.getDefault().register(this)
        val lastLoadAppointmentTimestamp =
            PreferenceStore.getLong("TTFM:Last_Load_Appointment_Timestamp")
        // Because && binds tighter than ||, this reads (logged in and timestamp below zero) or
        // outdated, so an outdated timestamp triggers a reload even without a login; passing true
        // records the new load time.
        if (UserSession.isLoggedIn() && lastLoadAppointmentTimestamp < 0 || TimeUtils.isOutdated(
                lastLoadAppointmentTimestamp
            )
        ) {
            loadAllRadioChatRoomAppointmentData(true)
        }
    }

    override fun onActivityStarted() {
    }

    override fun onResume() {

    }

    override fun onPause() {
    }

    override fun onActivityStopped() {
    }

    override fun onActivityDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * [广播] 加载正在直播和即将直播列表
     */
    fun loadLivingProgramData() {
        reference?.showProgressDialog()
        broadcastRepository.loadBroadcastLive(
            { broadcastLiveList ->
                reference?.hideProgressDlg()
                reference?.hideNetWorkExcpView()
                // The empty view is shown only when both live and forenotice are null or empty.
                reference?.showOrHideEmptyView(!(
                        (broadcastLiveList.live != null && broadcastLiveList.live.isNotEmpty())
                                || (broadcastLiveList.forenotice != null && broadcastLiveList.forenotice.isNotEmpty())))
                reference?.updateLivingData(broadcastLiveList)
            }
        ) { error: ApiExceptionWrapper ->
            val apiException = error.exception
            reference?.toast(apiException.msg!!, error.exception.code)
            // Any other error code only produces the toast above.
            if (apiException.code == -1002 || apiException.code == -1000) {
                //网络异常显示网络异常提示页面
                reference?.showNetWorkExceptionView()
            }
            reference?.hideProgressDlg()
        }
    }

    /**
     * [广播] 点击约客时调用
     */
    fun makeAnAppointment(data: ProgramApptInfo) {
        reference?.showProgressDialog()
        // The progress dialog shown above is hidden before the first-appointment dialog appears.
        if (!isAppointmentDialogShown) {
            // Users who have not seen the first-appointment dialog get it instead
            reference?.hideProgressDlg()
            // No subscribe request is sent on this path; the progress dialog was hidden just
            // before.
            reference?.showFirstAppointmentDialog(data)

        } else {
            // The third argument is 1 here and 2 in cancelAppointment; the other arguments are
            // passed the same way in both.
            chatRoomRepository.updateChatRoomSubscribe(
                data.h_program_id,
                data.h_program_guide_id,
                1,
                0,
                12,
                data.st.toInt(),
                { code ->
                    reference?.let { view ->
                        view.hideProgressDlg()
                        view.updateAppointmentButton(true, data.h_program_id)
                        ApptAlarmManager.getOrCreate(getApplication<Application>()).makeRadioAppointment(
                            data.h_radio_id, data.h_program_id, data.program_name, data.st
                        )
                        ToastUtils.showMessageWithNetCheckGlobal(
                            TTApplication.getAppResources().getString(R.string.broadcast_living_list_add_appointment_success)
                        )
                        // Passing false resyncs alarms with the server without moving the
                        // last-load timestamp that onActivityCreated checks.
                        loadAllRadioChatRoomAppointmentData(false)
                    }
                },
                { code, message ->
                    reference?.hideProgressDlg()
                    reference?.toast(message, code)
                }
            )
        }
    }

    /**
     * Appends separator plus the current user id without checking for duplicates; a repeated id
     * still matches in isAppointmentDialogShown.
     */
    fun markAppointmentDialogShown() {
        val userIds = PreferenceStore.getString("TTFM:Showing_Appointment_Dialog")
        val loadUser = UserSession.loadUser()
        val userId = loadUser?.h_user_id
        PreferenceStore.putString("TTFM:Showing_Appointment_Dialog", userIds + File.separator + userId)
    }

    fun cancelAppointment(data: ProgramApptInfo) {
        reference?.showProgressDialog()
        // Mirrors makeAnAppointment, except that on success it removes the alarm by program id
        // instead of creating one.
        chatRoomRepository.updateChatRoomSubscribe(
            data.h_program_id,
            data.h_program_guide_id,
            2,
            0,
            12,
            data.st.toInt(),
            { code ->
                reference?.let { view ->
                    view.hideProgressDlg()
                    view.updateAppointmentButton(
                        false, data.h_program_id
                    )
                    ApptAlarmManager.getOrCreate(getApplication<Application>())
                        .cancelAppointment(data.h_program_id)
                    // The resync runs after the single cancel and rebuilds every alarm from the
                    // server list.
                    loadAllRadioChatRoomAppointmentData(false)
                    ToastUtils.showMessageWithNetCheckGlobal(
                        TTApplication.getAppResources()
                            .getString(R.string.broadcast_living_list_remove_appointment_success)
                    )
                }
            },
            { code, message ->
                reference?.hideProgressDlg()
                reference?.toast(message, code)
            }
        )
    }

    private fun makeAppointmentWithCallback(
        programId: String, programName: String, radioId: String,
        startTime: Long, callback: AppointmentCallback) {
        // Held weakly so the pending request does not keep the callback alive; if it has been
        // collected, the callback calls are skipped, but the alarm and the resync below still run.
        val callbackRef = WeakReference(callback)
        broadcastRepository.updateProgramOperation(
            broadcastRepository.addOperation, programId,
            {
                callbackRef.get()?.onSuccess()
                callbackRef.get()?.onMessage(
                    TTApplication.getAppResources()
                        .getString(R.string.broadcast_living_list_add_appointment_success)
                )
                ApptAlarmManager.getOrCreate(getApplication<Application>()).makeRadioAppointment(
                    radioId, programId, programName, startTime
                )
                loadAllRadioChatRoomAppointmentData(false)
            },
            { exception ->
                callbackRef.get()?.onError(exception)
                callbackRef.get()?.onMessage(exception.exception.msg!!)
            }
        )
    }
    /**
     * Cancels every alarm and then schedules one per returned subscription, so local alarms end up
     * matching the server list exactly; an empty list leaves no alarms.
     */
    private fun loadAllRadioChatRoomAppointmentData(updateTimestamp: Boolean) {
        broadcastRepository.loadChatRoomSubscribes { list ->
            val manager = ApptAlarmManager.getOrCreate(getApplication<Application>())
            manager.cancelAllAppointments()
            if (list.isNotEmpty()) {
                list.forEach { item: ChatRoomSubscribeBean ->
                    manager.makeRadioAppointment(item.h_radio_id,
                        item.h_program_id, item.program_name, item.st.toLong())
                }
            }
            // Only onActivityCreated passes true, so only that load moves the staleness check
            // forward.
            if (updateTimestamp) {
                PreferenceStore.putLong(
                    "TTFM:Last_Load_Appointment_Timestamp",
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Cancels alarms for every stored program appointment, clears the store, then stores and
     * schedules each subscribed program again.
     */
    private fun loadProgramDoneAppointmentList() {
        programDoneRepository.loadAppointments {
            if (it.isNotEmpty()) {
                val manager = ApptAlarmManager.getOrCreate(getApplication<Application>())
                it.forEach { s ->
                    manager.cancelProgramAppointment(s.programId, s.radioId, s.programName,
                        s.startTimestamp.toInt())
                }
            }
        }
        // Issued straight after loadAppointments without waiting for its callback.
        programDoneRepository.clearAppointments { }
        programDoneRepository.loadSubscribedPrograms {
            if (it.isNotEmpty()) {
                val manager = ApptAlarmManager.getOrCreate(getApplication<Application>())
                it.forEach { s ->
                    val appt = RecordProgramAppointment()
                    // With no logged-in user, the record is stored with an empty user id.
                    appt.userID = UserSession.loadUser()?.h_user_id ?: ""
                    appt.programId = s.program_id
                    appt.programName = s.program_name
                    appt.radioId = s.radio_id
                    appt.startTimestamp = s.program_st
                    programDoneRepository.insertAppointment(appt, {}, {})
                    manager.makeProgramAppointment(s.program_id, s.radio_id, s.program_name,
                        s.program_st.toInt())
                }
            }
        }
    }

    /**
     * Follows the same pattern as loadProgramDoneAppointmentList: cancel the stored offline
     * alarms, clear them, then store and schedule each online chat room.
     */
    private fun loadOnlineChatRoomAppointmentList() {
        chatRoomRepository.fetchOfflineList {
            if (it.isNotEmpty()) {
                it.forEach { s -> ApptAlarmManager.getOrCreate(TTApplication.getAppContext())
                    .cancelOfflineAppointment(s.h_program_id, s.h_live_id,
                        s.programeName, s.topic, s.st) }
            }
        }
        chatRoomRepository.clearOfflineSubscribes {
        }
        chatRoomRepository.fetchOnlineChatRooms { list, type ->
            if (list.isNotEmpty()) {
                list.forEach {
                    val offlineSub = OfflineLiveSubscribeBean(it.content,
                        it.h_program_id, UserSession.loadUser()!!.h_user_id,
                        it.st, it.et, it.program_name, it.topic)
                    // The alarm is created only in the insert's success callback, so a failed
                    // insert leaves no alarm; st is passed for both time arguments.
                    chatRoomRepository.insertOfflineSubscribe(offlineSub, type,
                        {ApptAlarmManager.getOrCreate(getApplication<Application>())
                            .makeOfflineAppointment(offlineSub.h_program_id,
                                offlineSub.h_live_id, offlineSub.programeName,
                                offlineSub.topic, offlineSub.st, offlineSub.st)}, {})
                }
            }
        }
    }

    /**
     * With BACKGROUND mode the handler never runs on the main thread: events posted from the main
     * thread are handed to a background thread, and others run on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onAppointmentEvent(event: AccountStateEvent) {
        // Only state value 1 triggers the resync; every other value is ignored.
        if (event.getStateValue() == 1) {
            loadAllRadioChatRoomAppointmentData(false)
            loadProgramDoneAppointmentList()
        }
    }

    /**
     * On success makeAppointmentWithCallback calls onSuccess and then onMessage; on error it calls
     * onError and then onMessage.
     */
    interface AppointmentCallback {
        fun onMessage(message: String)
        fun onError(exception: ApiExceptionWrapper)
        fun onSuccess()
    }

}
