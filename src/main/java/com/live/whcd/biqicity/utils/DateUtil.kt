package com.live.whcd.biqicity.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date parsing and formatting, and the short time texts shown in lists, timers and players.
 */
object DateUtil {
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** Parses a date text with the pattern. A null or unparsable text gives the current time. */
    fun format(time: String?, pattern: String): Date {
        if (time.isNullOrEmpty()) return Date()
        return try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(time) ?: Date()
        } catch (e: ParseException) {
            Date()
        }
    }

    /** Formats a date with the pattern, e.g. "yyyy-MM-dd HH:mm". A null date gives "". */
    fun format(date: Date?, pattern: String): String {
        if (date == null) return ""
        return SimpleDateFormat(pattern, Locale.CHINA).format(date)
    }

    /** Formats epoch milliseconds with the pattern. */
    fun format(time: Long, pattern: String): String = format(Date(time), pattern)

    /** Pads a one-digit number to two digits: "5" gives "05", "12" stays "12". */
    fun bu0(num: String): String = if (num.length == 1) "0$num" else num

    /**
     * How long ago the date was: "刚刚" under a minute (or in the future), "N分钟前" under an hour,
     * "N小时前" earlier today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd".
     */
    fun getSimpleTime(date: Date?): String {
        if (date == null) return ""
        val now = System.currentTimeMillis()
        val offset = now - date.time
        return when {
            offset < MINUTE -> "刚刚"
            offset < HOUR -> "${offset / MINUTE}分钟前"
            isSameDay(now, date.time) -> "${offset / HOUR}小时前"
            isSameDay(now - DAY, date.time) -> "昨天 " + format(date, "HH:mm")
            isSameYear(now, date.time) -> format(date, "MM-dd HH:mm")
            else -> format(date, "yyyy-MM-dd")
        }
    }

    /**
     * A countdown of milliseconds: "mm:ss" under an hour, else "HH:mm:ss". 90500 gives "01:30".
     */
    fun getCountDownTime(millis: Long): String {
        val totalSeconds = Math.max(millis, 0L) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.CHINA, "%02d:%02d", minutes, seconds)
    }

    /** A duration of milliseconds as "mm:ss", minutes not wrapping at an hour: 3725000 gives "62:05". */
    fun get00Time(millis: Long): String {
        val totalSeconds = Math.max(millis, 0L) / 1000
        return String.format(Locale.CHINA, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    /** A duration of milliseconds as "HH:mm:ss": 3725000 gives "01:02:05". A null time gives "00:00:00". */
    fun get000Time(millis: Long?): String {
        val totalSeconds = Math.max(millis ?: 0L, 0L) / 1000
        return String.format(
            Locale.CHINA, "%02d:%02d:%02d",
            totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60
        )
    }

    /**
     * Whole days from today to the date's day (negative once it is past), counting calendar days:
     * a time tomorrow gives 1, one yesterday -1. A null or unparsable time gives 0.
     */
    fun getOffsetDays(time: String?, pattern: String): Int {
        if (time.isNullOrEmpty()) return 0
        val date = try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(time)
        } catch (e: ParseException) {
            null
        } ?: return 0
        val diff = startOfDay(date.time) - startOfDay(System.currentTimeMillis())
        // Rounded, so a day that is 23 or 25 hours long (daylight saving) still counts as one.
        return Math.round(diff / DAY.toDouble()).toInt()
    }

    private fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun isSameDay(a: Long, b: Long): Boolean = startOfDay(a) == startOfDay(b)

    private fun isSameYear(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
    }
}
