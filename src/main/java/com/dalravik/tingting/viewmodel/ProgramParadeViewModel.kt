/*
 * Handles adding and cancelling program appointments for a UI. Each action first calls the
 * repository's subscribeProgram. Only in its success callback does it mirror the change locally:
 * in the repository's appointment store, the alarm manager and the weekly program cache. It then
 * shows a toast and runs the caller's callbacks. The repository is created per ViewModel, and its
 * disposables are released in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.common.utils.updateWeeklyProgramCacheData
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.AppointmentRepository
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.user.UserSession

class ProgramParadeViewModel(application: Application) : AndroidViewModel(application) {

    val repository = AppointmentRepository(application)

    /**
     * Cancels with code 2. On success onSuccess runs before onFinish, and on failure only onFinish
     * runs, so callers should put shared cleanup such as hiding progress in onFinish.
     */
    fun cancelAnProgramAppointment(info: ApptDoneProgramInfo,
                                   onFinish: () -> Unit,
                                   onSuccess: () -> Unit) {
        repository.subscribeProgram(2,
                info.program_id,
                info.program_st, {
            val appointment = RecordProgramAppointment()
            appointment.userID = UserSession.loadUser()?.h_user_id ?: ""
            appointment.programId = info.program_id
            appointment.programName = info.program_name
            appointment.radioId = info.radio_id
            appointment.startTimestamp = info.program_st
            // The local delete passes empty callbacks, so its outcome does not affect the toast or
            // the caller's callbacks.
            repository.deleteAppointment(appointment, {}, {})

            // The start time is converted to Int for the alarm manager, matching the conversion
            // used when the alarm is made.
            ApptAlarmManager.getOrCreate(getApplication()).cancelProgramAppointment(info.program_id,
                    info.radio_id,
                    info.program_name,
                    info.program_st.toInt())
            updateWeeklyProgramCacheData(info, false)

            ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppResources().getString(R.string.broadcast_living_list_remove_appointment_success))
            onSuccess()
            onFinish()
        }, {
            // On failure nothing local is touched, and the exception's error message is shown
            // instead.
            onFinish()
            ToastUtils.showMessageWithNetCheckGlobal(it.error.message)
        })
    }

    fun makeAnProgramAppointment(info: ApptDoneProgramInfo,
                                 onFinish: () -> Unit,
                                 onSuccess: () -> Unit) {
        // Mirrors the cancel path using code 1, inserting the local record and scheduling the
        // alarm instead of removing them.
        repository.subscribeProgram(1,
                info.program_id,
                info.program_st, {
            val appointment = RecordProgramAppointment()
            appointment.userID = UserSession.loadUser()?.h_user_id ?: ""
            appointment.programId = info.program_id
            appointment.programName = info.program_name
            appointment.radioId = info.radio_id
            appointment.startTimestamp = info.program_st
            repository.insertAppointment(appointment, {}, {})

            ApptAlarmManager.getOrCreate(getApplication()).makeProgramAppointment(info.program_id,
                    info.radio_id,
                    info.program_name,
                    info.program_st.toInt())

            updateWeeklyProgramCacheData(info, true)
            ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppResources().getString(R.string.broadcast_program_add_appointment_success))

            onSuccess()
            onFinish()
        }, {
            onFinish()
            ToastUtils.showMessageWithNetCheckGlobal(it.error.message)
        })
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

}
