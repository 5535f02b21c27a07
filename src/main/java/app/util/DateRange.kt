/*
 * Acts as a ClosedRange of dates whose end, when inclusive, is stretched to 23:59:59 on the end
 * day, and whose start moves back one year when it falls after the end. Both getters reuse one
 * Calendar and recompute on every read.
 */
package app.util

import java.util.Calendar
import java.util.Date

class DateRange(
    private val startBound: Date,
    private val endBound: Date,
    private val inclusive: Boolean = true
) : ClosedRange<Date> {

    private val calendar = Calendar.getInstance()

    override val endInclusive: Date
        get() {
            calendar.time = endBound
            if (inclusive) {
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
                calendar.set(Calendar.SECOND, 59)
            }
            return calendar.time
        }

    // A start that lies after the end is moved back into the previous year
    override val start: Date
        get() = if (startBound.time > endBound.time) {
            calendar.time = startBound
            calendar.add(Calendar.YEAR, -1)
            // Only this wrapped start is reset to midnight; a start already before the end keeps
            // its own time of day.
            if (inclusive) {
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
            }
            calendar.time
        } else startBound
}
