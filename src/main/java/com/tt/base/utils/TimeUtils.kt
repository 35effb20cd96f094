package com.tt.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date, clock and duration texts. Arguments named ms are epoch or duration milliseconds, those
 * named seconds are seconds; formats use the device time zone.
 */
object TimeUtils {

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    private fun format(pattern: String, ms: Long): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))

    /** "mm:ss", or "H:mm:ss" from one hour up; negative values count as 0. */
    private fun clock(totalSeconds: Long): String {
        val s = if (totalSeconds < 0) 0 else totalSeconds
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.US, "%02d:%02d", m, sec)
    }

    @JvmStatic
    fun formatHourMinute(ms: Long): String = format("HH:mm", ms)

    @JvmStatic
    fun getHourMinute(ms: Long): String = formatHourMinute(ms)

    @JvmStatic
    fun formatStartTime(ms: Long): String = formatHourMinute(ms)

    /** Like formatStartTime, but a programme ending at midnight ends at "24:00". */
    @JvmStatic
    fun formatEndTime(ms: Long): String = formatHourMinute(ms).let { if (it == "00:00") "24:00" else it }

    /** Clock time of day, "HH:mm". */
    @JvmStatic
    fun formatTime(ms: Long): String = formatHourMinute(ms)

    /** A duration in seconds, "mm:ss" or "H:mm:ss". */
    @JvmStatic
    fun formatTime(seconds: Int): String = clock(seconds.toLong())

    @JvmStatic
    fun formatSeconds(seconds: Long): String = clock(seconds)

    @JvmStatic
    fun formatSeconds(seconds: Int): String = clock(seconds.toLong())

    @JvmStatic
    fun converToHmsOrMS(seconds: Long): String = clock(seconds)

    /** A duration in milliseconds, "mm:ss" or "H:mm:ss". */
    @JvmStatic
    fun formatDuration(ms: Long): String = clock(ms / 1000)

    @JvmStatic
    fun formatDuration(ms: Int): String = formatDuration(ms.toLong())

    /** Seconds left, always "HH:mm:ss". */
    @JvmStatic
    fun formatCountDown(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    /** "mm:ss" or "H:mm:ss" back to seconds; -1 when the text is not such a time. */
    @JvmStatic
    fun parseTime(text: String): Long {
        var seconds = 0L
        for (part in text.trim().split(":")) {
            seconds = seconds * 60 + (part.toLongOrNull() ?: return -1)
        }
        return seconds
    }

    @JvmStatic
    fun formatDate(ms: Long): String = format("yyyy-MM-dd", ms)

    @JvmStatic
    fun formatDate(seconds: Int): String = formatDate(seconds * 1000L)

    /** A date text ("yyyy-MM-dd" or epoch seconds) as "yyyy-MM-dd"; other text is kept. */
    @JvmStatic
    fun formatDate(date: String): String {
        date.toLongOrNull()?.let { return formatDate(it * 1000) }
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)?.let { formatDate(it.time) } ?: date
        } catch (e: ParseException) {
            date
        }
    }

    @JvmStatic
    fun formatDateTime(ms: Long): String = format("yyyy-MM-dd HH:mm", ms)

    /** A "yyyy-MM-dd HH:mm:ss" text as epoch milliseconds; 0 for other text. */
    @JvmStatic
    fun dateToMillis(dateTime: String): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    @JvmStatic
    fun formatNoticeTime(ms: Long): String = format("MM-dd HH:mm", ms)

    @JvmStatic
    fun getYearMonthDayHMS7(ms: Long): String = format("yyyy.MM.dd", ms)

    @JvmStatic
    fun getYMD(): String = formatDate(System.currentTimeMillis())

    @JvmStatic
    fun currentTime(): String = formatDateTime(System.currentTimeMillis())

    /** A stamp for file names, e.g. "20240131_093005". */
    @JvmStatic
    fun formatCurrentTime(): String = format("yyyyMMdd_HHmmss", System.currentTimeMillis())

    @JvmStatic
    fun currentTimeString(): String = formatCurrentTime()

    @JvmStatic
    fun getCurrentTimeString(): String = formatCurrentTime()

    @JvmStatic
    fun timestamp(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getCurrentTimestamp(): String = timestamp()

    @JvmStatic
    fun fromSeconds(seconds: Long): Long = seconds * 1000

    @JvmStatic
    fun convertSeconds(seconds: Long): Long = fromSeconds(seconds)

    private fun dayStart(ms: Long): Long = Calendar.getInstance().run {
        timeInMillis = ms
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis
    }

    @JvmStatic
    fun isToday(ms: Long): Boolean = dayStart(ms) == dayStart(System.currentTimeMillis())

    @JvmStatic
    fun isTomorrow(ms: Long): Boolean = dayStart(ms) == dayStart(dayStart(System.currentTimeMillis()) + DAY_MS + DAY_MS / 2)

    /** True when ms falls on a day before today. */
    @JvmStatic
    fun isPastDay(ms: Long): Boolean = dayStart(ms) < dayStart(System.currentTimeMillis())

    @JvmStatic
    fun isOutdated(ms: Long): Boolean = isPastDay(ms)

    /** True when more than a day has passed since ms. */
    @JvmStatic
    fun isExpired(ms: Long): Boolean = System.currentTimeMillis() - ms > DAY_MS
}
