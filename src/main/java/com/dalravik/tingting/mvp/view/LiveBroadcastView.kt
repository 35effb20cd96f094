/*
 * Callbacks a live-broadcast screen implements. They toggle the empty, progress and network-error
 * states, show the live list, and update the appointment button and the first-appointment dialog.
 */
package com.dalravik.tingting.mvp.view

import com.dalravik.tingting.bean.BroadcastLiveList
import com.dalravik.tingting.bean.ProgramApptInfo

interface LiveBroadcastView {
    fun showOrHideEmptyView(isShow: Boolean)
    fun toast(msg: String, duration: Int)
    fun showProgressDialog()
    fun hideProgressDlg()
    fun showNetWorkExceptionView()
    fun hideNetWorkExcpView()

    fun updateLivingData(list: BroadcastLiveList)
    fun updateAppointmentButton(isHasReservation: Boolean, reservation: String)
    fun showFirstAppointmentDialog(info: ProgramApptInfo)
}
