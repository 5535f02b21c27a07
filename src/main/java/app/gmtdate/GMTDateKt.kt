/*
 * Builds GMTDate values from a java.util.Calendar set to the GMT zone with the root locale. Each
 * call to now makes a fresh Calendar. That Calendar either keeps its current time or is set to the
 * given timestamp. Its fields are then read into a GMTDate.
 */
package app.gmtdate

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

private val GMT = TimeZone.getTimeZone("GMT")

fun now(timestamp: Long? = null): GMTDate = Calendar.getInstance(GMT, Locale.ROOT).fromCalendar(timestamp)

fun Calendar.fromCalendar(timestamp: Long?): GMTDate {
    // With a null timestamp the Calendar keeps the time it was created with, which is the current
    // time.
    if (timestamp != null) timeInMillis = timestamp
    // For the GMT calendar made by now, both offsets are 0, so millis equals timeInMillis. For
    // example, timestamp 0 gives millis 0.
    val millis = timeInMillis + get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)
    // Sunday (1) becomes (1 + 5) % 7 = 6, and Monday (2) becomes 0. Calendar.MONTH is zero-based
    // and is passed straight to Month.from.
    return GMTDate(
        seconds = get(Calendar.SECOND),
        minutes = get(Calendar.MINUTE),
        hours = get(Calendar.HOUR_OF_DAY),
        // Calendar counts days from Sunday = 1; shift to a Monday-first, zero-based index
        dayOfWeek = WeekDay.from((get(Calendar.DAY_OF_WEEK) + 5) % 7),
        dayOfMonth = get(Calendar.DAY_OF_MONTH),
        dayOfYear = get(Calendar.DAY_OF_YEAR),
        month = Month.from(get(Calendar.MONTH)),
        year = get(Calendar.YEAR),
        timestamp = millis
    )
}
