/*
 * Date and time helpers over java.util.Date, Calendar, SimpleDateFormat and java.time, all in the
 * default time zone. Parsing returns null when it fails, and multi-locale parsing tries the
 * locales in list order. Day differences compare calendar dates, not elapsed time. The DateUtils
 * object forwards to the extensions through @JvmStatic and stores days as English yyyyMMdd
 * strings, so stored days don't depend on the device locale.
 */
package app.common.util

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Compares year, month and day by text, so 23:59 and 00:01 the next day differ.
 */
fun Date.isSameDay(other: Date): Boolean {
    val formatter = "yyyyMMdd"
    return formatDateInEnglish(formatter) == other.formatDateInEnglish(formatter)
}

fun now(): Date = Date()

fun Calendar.addDays(days: Int): Calendar {
    add(Calendar.DATE, days)
    return this
}

/**
 * Keeps the date in the system zone and replaces the time, e.g. 5 March 18:42 with withTime(9)
 * gives 5 March 09:00:00.
 */
fun Date.withTime(hour: Int, minute: Int = 0, seconds: Int = 0): Date {
    return Date.from(
        toLocalDate()
            .atTime(hour, minute, seconds)
            .atZone(ZoneId.systemDefault())
            .toInstant()
    )
}

fun fromMillis(millis: Long): Date = Date(millis)

fun Date.formatDate(outputFormat: String = "EEE, d MMMM yyyy"): String {
    val formatter = SimpleDateFormat(outputFormat, Locale.getDefault())
    // A formatter that throws yields an empty string instead of an exception.
    return runCatching { formatter.format(this) }.getOrDefault("")
}

fun String.parseDate(format: String, locale: Locale = Locale.getDefault()): Date? {
    val parser = SimpleDateFormat(format, locale)
    return runCatching { parser.parse(this) }.getOrNull()
}

/**
 * The first locale that parses wins; an empty list or no match gives null.
 */
fun String.parseDateFirstMatch(format: String, locales: List<Locale>): Date? {
    return locales.firstNotNullOfOrNull {
        runCatching { SimpleDateFormat(format, it).parse(this) }.getOrNull()
    }
}

/**
 * Absolute calendar-day count: 31 Jan 23:00 and 1 Feb 01:00 are 1 day apart.
 */
fun Date.daysBetween(other: Date): Int {
    val date1 = toLocalDate()
    val date2 = other.toLocalDate()
    return date1.daysBetween(date2)
}

fun LocalDate.daysBetween(another: LocalDate): Int {
    return abs(ChronoUnit.DAYS.between(this, another)).toInt()
}

/**
 * Subtracts whole blocks of 86,400,000 ms rather than calendar days, so the clock time shifts
 * across a daylight saving change.
 */
fun Date.minusDays(daysAgo: Int): Date {
    return plusUnits(TimeUnit.DAYS, -daysAgo.toLong())
}

fun Date.isAfter(other: Date): Boolean {
    return after(other)
}

fun Date.plusUnits(unit: TimeUnit, timePlus: Long): Date {
    return Date(time + unit.toMillis(timePlus))
}

/**
 * "07:45" gives hour 7 and minute 45; a non-numeric piece throws NumberFormatException.
 */
fun String.parseTimeOfDay(): TimeOfDay {
    val parts = split(":")
    val hour = parts.first().toInt()
    val minute = parts.last().toInt()
    return TimeOfDay(hour, minute)
}

fun Calendar.setTimeOfDay(time: TimeOfDay): Calendar {
    set(Calendar.HOUR_OF_DAY, time.hour)
    set(Calendar.MINUTE, time.minute)
    set(Calendar.SECOND, time.seconds)
    return this
}

/**
 * Absolute difference truncated to whole minutes, e.g. 89 seconds gives 1.
 */
fun Date.minutesBetween(other: Date): Int {
    val millisDiff = abs(time - other.time)
    return TimeUnit.MINUTES.convert(millisDiff, TimeUnit.MILLISECONDS).toInt()
}

fun Date.toLocalDate(): LocalDate {
    return toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
}

fun Date.toLocalDateTime(): LocalDateTime {
    return toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
}

fun parseDateInLocales(dateString: String?, supportedLocales: List<Locale>, format: String): Date? {
    if (dateString == null) return null
    for (locale in supportedLocales) {
        val parsed = runCatching {
            SimpleDateFormat(format, locale).parse(dateString)
        }.getOrNull()
        if (parsed != null) return parsed
    }
    return null
}

fun LocalDateTime.toEpochMillis(): Long =
    atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

fun Date.formatDateInEnglish(format: String): String {
    val formatter = SimpleDateFormat(format, Locale.ENGLISH)
    return formatter.format(this)
}

/**
 * The helpers above for callers that name them on DateUtils. Stored days are "yyyyMMdd".
 */
object DateUtils {

    private const val DAY_FORMAT = "yyyyMMdd"

    @JvmStatic
    fun now(): Date = Date()

    /** Today as a stored day. */
    @JvmStatic
    fun today(): String = Date().formatDateInEnglish(DAY_FORMAT)

    /** Days from the stored day to today; 0 when there is none or it can't be read. */
    @JvmStatic
    fun daysSince(day: String?): Int {
        // daysBetween is absolute, so a stored day in the future also gives a positive count.
        val date = day?.parseDate(DAY_FORMAT, Locale.ENGLISH) ?: return 0
        return date.daysBetween(Date())
    }

    @JvmStatic
    fun fromMillis(millis: Long): Date = Date(millis)

    @JvmStatic
    fun daysBetween(date: Date, other: Date): Int = date.daysBetween(other)

    @JvmStatic
    fun isSameDay(date: Date, other: Date): Boolean = date.isSameDay(other)

    @JvmStatic
    fun formatDate(date: Date, format: String): String = date.formatDate(format)

    @JvmStatic
    fun format(date: Date, format: String): String = date.formatDate(format)

    @JvmStatic
    fun formatDateInEnglish(date: Date, format: String): String = date.formatDateInEnglish(format)

    /** A stored day as a date; null when there is none or it can't be read. */
    @JvmStatic
    fun parse(day: String?): Date? = day?.parseDate(DAY_FORMAT, Locale.ENGLISH)

    @JvmStatic
    fun parseDate(text: String?, format: String, locale: Locale? = null): Date? =
        text?.parseDate(format, locale ?: Locale.getDefault())

    @JvmStatic
    fun parseDateInLocales(text: String?, locales: List<Locale>, format: String): Date? =
        text?.parseDateFirstMatch(format, locales)

    @JvmStatic
    fun toLocalDate(date: Date): LocalDate = date.toLocalDate()

    @JvmStatic
    fun toEpochMillis(dateTime: LocalDateTime): Long = dateTime.toEpochMillis()

    @JvmStatic
    fun plusUnits(date: Date, unit: TimeUnit, amount: Long): Date = date.plusUnits(unit, amount)

    @JvmStatic
    fun minusDays(date: Date, days: Int): Date = date.minusDays(days)
}

/**
 * Formats the time (epoch milliseconds) moved by monthOffset calendar months with the pattern; 0
 * formats the time itself.
 */
fun formatMonthOffset(millis: Long, pattern: String, monthOffset: Int): String {
    // Calendar.add clamps the day to the target month, so 31 January plus one month becomes 28 or
    // 29 February.
    val calendar = Calendar.getInstance().apply {
        timeInMillis = millis
        add(Calendar.MONTH, monthOffset)
    }
    return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
}

/**
 * Today's date as the number yyyyMMdd (for example 20240131), in the default time zone.
 */
val todayDateAsInt: Int
    get() = Date().formatDate("yyyyMMdd").toInt()
