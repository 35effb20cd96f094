package com.dalravik.tingting.ui.view

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a date and a time between start and end ("yyyy-M-d HH:mm[:ss]") and hands the chosen
 * moment, in epoch milliseconds, to the callback. The date step shows when canShowDay is set,
 * the time step when canShowTime is set.
 */
class CustomDatePicker(private val activity: Activity, private val callback: Callback,
                       start: String, end: String) {

    fun interface Callback {
        fun handle(time: Long)
    }

    private val startTime = parse(start) ?: System.currentTimeMillis()
    private val endTime = parse(end) ?: Long.MAX_VALUE
    private var canShowTime = false
    private var canShowDay = true

    fun setCanShowTime(show: Boolean) {
        canShowTime = show
    }

    fun setCanShowDay(show: Boolean) {
        canShowDay = show
    }

    /** Shows the picker preset to date; text it cannot read presets it to now. */
    fun setSelectedDate(date: String) {
        val selected = Calendar.getInstance()
        selected.timeInMillis = (parse(date) ?: System.currentTimeMillis()).coerceIn(startTime, endTime)
        if (canShowDay) {
            val dialog = DatePickerDialog(activity, { _, year, month, day ->
                selected.set(year, month, day)
                pickTime(selected)
            }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH))
            dialog.datePicker.minDate = startTime
            if (endTime != Long.MAX_VALUE) {
                dialog.datePicker.maxDate = endTime
            }
            dialog.show()
        } else {
            pickTime(selected)
        }
    }

    private fun pickTime(selected: Calendar) {
        if (!canShowTime) {
            done(selected)
            return
        }
        TimePickerDialog(activity, { _, hour, minute ->
            selected.set(Calendar.HOUR_OF_DAY, hour)
            selected.set(Calendar.MINUTE, minute)
            done(selected)
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show()
    }

    private fun done(selected: Calendar) {
        selected.set(Calendar.SECOND, 0)
        selected.set(Calendar.MILLISECOND, 0)
        callback.handle(selected.timeInMillis.coerceIn(startTime, endTime))
    }

    private fun parse(text: String): Long? {
        for (pattern in arrayOf("yyyy-M-d HH:mm:ss", "yyyy-M-d HH:mm")) {
            try {
                return SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim())?.time
            } catch (e: ParseException) {
            }
        }
        return null
    }
}
