package com.velmerel.model

import java.util.Calendar

/** The days of the week, Sunday first, as a routine's day flags are kept. */
enum class Weekdays {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    companion object {
        /** The days in the order the device's calendar shows a week, from its first day. */
        fun ordered(): List<Weekdays> {
            val first = Calendar.getInstance().firstDayOfWeek - Calendar.SUNDAY
            return entries.indices.map { entries[(first + it) % entries.size] }
        }
    }
}
