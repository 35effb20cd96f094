/*
 * Wraps a list of ApptDoneProgramInfo entries as one immutable data object.
 */
package com.dalravik.tingting.bean

data class ApptDoneProgramList(val list: List<ApptDoneProgramInfo>)
