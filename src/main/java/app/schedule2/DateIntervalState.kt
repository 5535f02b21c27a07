/*
 * Holds the first and latest dates an item was seen, for DateIntervalRule.
 */
package app.schedule2

import java.util.Date

data class DateIntervalState(
    val firstSeen: Date,
    val lastSeen: Date
)
