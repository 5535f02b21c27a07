/*
 * Treats the clock hour containing a date as a closed range, so 14:27:05 gives start 14:00:00 and
 * end 14:59:59.
 */
package app.common.util

import java.util.Calendar
import java.util.Date

class DateRange2(private val date: Date) : ClosedRange<Date> {
    /**
     * Shared by both getters; each first resets it to the date, so start and end can be read in
     * any order.
     */
    private val calendar = Calendar.getInstance()

    override val endInclusive: Date
        get() = endOfHour()
    override val start: Date
        get() = startOfHour()

    private fun endOfHour(): Date {
        calendar.time = date
        calendar[Calendar.MINUTE] = 59
        calendar.set(Calendar.SECOND, 59)
        return calendar.time
    }

    private fun startOfHour(): Date {
        calendar.time = date
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return calendar.time
    }
}
