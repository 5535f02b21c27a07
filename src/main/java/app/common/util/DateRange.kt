package app.common.util

import java.util.Calendar
import java.util.Date

class DateRange(private val startBound: Date, private val endBound: Date, private val endOfDay: Boolean = true) :
    ClosedRange<Date> {
    private val calendar: Calendar = Calendar.getInstance()

    override val start: Date
        get() {
            // When the bounds are inverted, start moves one year before startBound, to midnight
            // when endOfDay is set. Without endOfDay the time of day is kept.
            return if (startBound.time > endBound.time) {
                calendar.time = startBound
                calendar.add(Calendar.YEAR, -1)
                if (endOfDay) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                }
                calendar.time
            } else {
                startBound
            }
        }

    override val endInclusive: Date
        get() {
            calendar.time = endBound
            // The end is stretched to 23:59:59 in the default zone. Milliseconds carry over from
            // endBound.
            if (endOfDay) {
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
                calendar.set(Calendar.SECOND, 59)
            }
            return calendar.time
        }
}
