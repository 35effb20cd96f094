/*
 * Runs the add and cancel flow for chat room appointments and passes each outcome to registered
 * watchers. toggleAppointment checks network and login first, then routes to the add or cancel
 * method. Each of those shows a top progress dialog, calls the repository, hides the dialog in
 * both callbacks, toasts the result and notifies watchers. On success, type 12 is mirrored as a
 * radio alarm and followed by a full alarm reload from the server. Other types are saved or
 * deleted as offline records, and their alarm is changed only after that write succeeds. The
 * watcher list and both repositories live in one lazily created instance.
 */
package com.dalravik.tingting.viewmodel

import android.content.Intent
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.BroadcastRepository
import com.dalravik.tingting.repository.OfflineLiveSubscribeRepository
import com.dalravik.tingting.ui.activity.LoginActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession

/**
 * Process-wide singleton, so watchers stay registered until removeWatcher or clearWatchers is
 * called.
 */
class ChatRoomAppointmentUtils private constructor() {

    /**
     * This is a plain list with no de-duplication, so a watcher added twice is notified twice per
     * result, and watchers are called in the order they were added.
     */
    private val watchers: MutableList<DataLoadCallback> = ArrayList()
    private val appointmentRepository: OfflineLiveSubscribeRepository = OfflineLiveSubscribeRepository(TTApplication.getAppContext())
    /**
     * It is public, but in this class only loadAppointments uses it.
     */
    val broadcastRepository: BroadcastRepository = BroadcastRepository()

    fun addWatcher(watcher: DataLoadCallback) {
        watchers.add(watcher)
    }

    fun removeWatcher(watcher: DataLoadCallback) {
        watchers.remove(watcher)
    }

    /**
     * Nothing happens for an appointmentState other than 1 or 2. With no network, only a toast is
     * shown. With network but no login, the login screen opens, and the caller must call this
     * again after signing in.
     */
    fun toggleAppointment(type: Int, title: String, content: String, progId: String,
                          progName: String, radioId: String, appointmentState: Int, startTime: Int, endTime: Int) {
        if (NetworkManager2.isNetworkConnected()) {
            if (UserSession.isLoggedIn()) {
                // state 1 cancels an existing appointment, state 2 makes a new one
                when (appointmentState) {
                    1 -> cancelAppointment(type, title, content, progId, progName, radioId, startTime, endTime)
                    2 -> addAppointment(type, title, content, progId, progName, radioId, startTime, endTime)
                }
            } else {
                // When no activity is on the stack, the login redirect is skipped and nothing is
                // shown.
                val activity = ActivityStack.getInstance().currentActivity()
                activity?.startActivity(Intent(activity, LoginActivity::class.java))
            }
        } else {
            ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppResources().getString(R.string.net_exception))
        }
    }

    /**
     * Watchers get content as the id, with appointment set to true and isSuccess telling whether
     * the server call worked. On failure, no alarm or offline record is touched.
     */
    private fun addAppointment(type: Int, title: String, content: String, progId: String,
                               progName: String, radioId: String, startTime: Int, endTime: Int) {
        showProgressDialogOnTop()
        appointmentRepository.updateChatRoomSubscribe(progId, content, 1,
                1, type, startTime,
                {
                    dismissProgressDialogOnTop()
                    notifyWatchers(content, true, true)
                    ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppResources()
                            .getString(R.string.broadcast_living_list_add_appointment_success))
                    // Type 12 sets a radio alarm at once, then reloads the server list. That
                    // reload cancels every radio alarm and rebuilds them, so the alarm just made
                    // is replaced by the server's copy.
                    if (type == 12) {
                        ApptAlarmManager.getOrCreate(TTApplication.getAppContext())
                                .makeRadioAppointment(radioId, progId, progName, startTime.toLong())
                        loadAppointments(false)
                    } else {
                        // The user id falls back to an empty string when no user is loaded.
                        val bean = OfflineLiveSubscribeBean(content, progId,
                                UserSession.loadUser()?.h_user_id ?: "", startTime,
                                endTime, progName, title)
                        // The offline alarm is scheduled only after the insert reports success.
                        subscribeRepository.insertOfflineSubscribe(bean, it,
                                {
                                    ApptAlarmManager.getOrCreate(TTApplication.getAppContext())
                                            .makeOfflineAppointment(progId, content, progName, title,
                                                    startTime,
                                                    startTime)
                                },
                                {

                                }
                        )
                    }
                },
                { code, message ->
                    notifyWatchers(content, true, false)
                    dismissProgressDialogOnTop()
                    ToastUtils.showErrorCodeToast(message, code)
                }
        )
    }

    /**
     * This is a second instance of the same repository class as appointmentRepository, and it
     * handles only the offline record insert and delete.
     */
    private val subscribeRepository: OfflineLiveSubscribeRepository = OfflineLiveSubscribeRepository(TTApplication.getAppContext())

    /**
     * Mirrors addAppointment, with appointment set to false in every watcher call. Its success
     * branch undoes what the add success branch set up for the same type.
     */
    private fun cancelAppointment(type: Int, title: String, content: String, progId: String,
                                  progName: String, radioId: String, startTime: Int, endTime: Int) {
        showProgressDialogOnTop()
        appointmentRepository.updateChatRoomSubscribe(progId, content, 2,
                1, type, startTime,
                {
                    dismissProgressDialogOnTop()
                    notifyWatchers(content, false, true)
                    ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppResources()
                            .getString(R.string.broadcast_living_list_remove_appointment_success))
                    // Reloading after the cancel rebuilds all radio alarms from the server list,
                    // so local alarms end up matching it.
                    if (type == 12) {
                        ApptAlarmManager.getOrCreate(TTApplication.getAppContext())
                                .cancelAppointment(progId)
                        loadAppointments(false)
                    } else {
                        subscribeRepository.deleteOfflineSubscribe(OfflineLiveSubscribeBean(content, progId,
                                UserSession.loadUser()?.h_user_id ?: "", startTime,
                                endTime, progName, title),
                                {
                                    ApptAlarmManager.getOrCreate(TTApplication.getAppContext())
                                            .cancelOfflineAppointment(progId, content,
                                                    progName, title, startTime)
                                },
                                {

                                }
                        )
                    }
                },
                { code, message ->
                    notifyWatchers(content, false, false)
                    dismissProgressDialogOnTop()
                    ToastUtils.showErrorCodeToast(message, code)
                }
        )
    }

    /**
     * Replaces every local radio alarm with the server list. An empty list leaves no alarms. The
     * timestamp is written only when updateTimestamp is true.
     */
    private fun loadAppointments(updateTimestamp: Boolean) {
        broadcastRepository.loadChatRoomSubscribes({ data: List<ChatRoomSubscribeBean> ->
            val localScheduleManager = ApptAlarmManager.getOrCreate(TTApplication.getAppContext())
            // Cancelling everything before recreating means a program no longer on the server
            // loses its alarm. For example, with two beans returned, exactly those two alarms
            // exist afterwards, whatever was set before.
            localScheduleManager.cancelAllAppointments()
            if (data.isNotEmpty()) {
                for (bean in data) {
                    // st is the start time given to the alarm, widened from Int to Long.
                    localScheduleManager.makeRadioAppointment(bean.h_radio_id, bean.h_program_id, bean.program_name, bean.st.toLong())
                }
            }
            if (updateTimestamp) {
                PreferenceStore.instance.putLong("TTFM:Last_Load_Appointment_Timestamp", System.currentTimeMillis())
            }
        })
    }

    /**
     * This is needed because the singleton outlives screens, and any watcher not removed here or
     * through removeWatcher keeps receiving results.
     */
    fun clearWatchers() {
        watchers.clear()
    }

    /**
     * Called from both the success and failure callbacks, with appointment set to true for add and
     * false for cancel.
     */
    private fun notifyWatchers(broadcastId: String, appointment: Boolean, isSuccess: Boolean) {
        for (callback in watchers) {
            callback.onDataLoaded(broadcastId, appointment, isSuccess)
        }
    }

    companion object {

        /**
         * Null until the first getInstance call, and never reset once created.
         */
        private var instance: ChatRoomAppointmentUtils? = null

        /**
         * It is synchronized on the companion, so concurrent first calls create only one instance.
         * createInstance has always assigned the instance by the time it returns, so the !! cannot
         * throw.
         */
        @Synchronized
        fun getInstance(): ChatRoomAppointmentUtils {
            return createInstance()!!
        }


        /**
         * Builds the instance on the first call and returns the same object after that.
         */
        private fun createInstance(): ChatRoomAppointmentUtils? {
            if (instance == null) {
                instance = ChatRoomAppointmentUtils()
            }
            return instance
        }
    }
}
