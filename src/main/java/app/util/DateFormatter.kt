/*
 * Stateless entry points that mostly forward one-to-one to app.common.util extensions. now, today,
 * fromMillis, toDate, toMillis and isOnOrBefore use java.util.Date directly. Any call may come in
 * any order. Several pairs are one call under two names: now and today, fromMillis and toDate, and
 * parse and parseDate with a locale list.
 */
package app.util

import app.common.util.TimeOfDay
import app.common.util.addDays
import app.common.util.daysBetween
import app.common.util.formatDate
import app.common.util.minutesBetween
import app.common.util.parseDate
import app.common.util.parseDateInLocales
import app.common.util.parseTimeOfDay
import app.common.util.plusUnits
import app.common.util.setTimeOfDay
import app.common.util.toEpochMillis
import app.common.util.toLocalDate
import app.common.util.toLocalDateTime
import app.common.util.withTime
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Date arithmetic and formatting for reminders, streaks and stored dates, on the helpers of
 * app.common.util's DateUtils.kt.
 */
object DateFormatter {

    /**
     * Both now and today return the current instant with its time of day kept; today does not move
     * to midnight.
     */
    fun now(): Date = Date()

    fun today(): Date = Date()

    fun fromMillis(millis: Long): Date = Date(millis)

    fun toDate(millis: Long): Date = Date(millis)

    fun toMillis(date: Date): Long = date.time

    fun daysBetween(date: Date, other: Date): Int = date.daysBetween(other)

    fun daysBetween(date: LocalDate, other: LocalDate): Int = date.daysBetween(other)

    /** Whole minutes between the two dates, whichever comes first. */
    fun delayBetween(date: Date, other: Date): Int = date.minutesBetween(other)

    /**
     * Compares calendar dates through LocalDate, so 08:00 and 23:59 on the same date match; the
     * zone used is the helper's.
     */
    fun isSameDay(date: Date, other: Date): Boolean = date.toLocalDate() == other.toLocalDate()

    /**
     * Includes equality because it is !after: two equal Dates give true.
     */
    fun isOnOrBefore(date: Date, other: Date): Boolean = !date.after(other)

    fun format(date: Date, format: String): String = date.formatDate(format)

    fun parse(text: String, format: String, locale: Locale): Date? = text.parseDate(format, locale)

    /**
     * Unlike the single-locale forms, the text may be null here. The locale list comes before the
     * format, while the single locale comes after it.
     */
    fun parse(text: String?, locales: List<Locale>, format: String): Date? = parseDateInLocales(text, locales, format)

    /**
     * Unlike parse, the locale may be left out and then defaults to the device's default locale.
     */
    fun parseDate(text: String, format: String, locale: Locale = Locale.getDefault()): Date? =
        text.parseDate(format, locale)

    fun parseDate(text: String?, locales: List<Locale>, format: String): Date? = parseDateInLocales(text, locales, format)

    /** "HH:mm" as a time of day. */
    fun parseDay(time: String): TimeOfDay = time.parseTimeOfDay()

    /** The calendar set to the time of day, on its own day. */
    fun atDay(calendar: Calendar, time: TimeOfDay): Calendar = calendar.setTimeOfDay(time)

    fun addDays(calendar: Calendar, days: Int): Calendar = calendar.addDays(days)

    fun addTime(date: Date, unit: TimeUnit, amount: Long): Date = date.plusUnits(unit, amount)

    fun setTime(date: Date, hour: Int, minute: Int): Date = date.withTime(hour, minute)

    fun toLocalDate(date: Date): LocalDate = date.toLocalDate()

    fun toLocalDateTime(date: Date): LocalDateTime = date.toLocalDateTime()

    fun toEpochMillis(dateTime: LocalDateTime): Long = dateTime.toEpochMillis()
}
