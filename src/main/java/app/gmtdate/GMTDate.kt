/*
 * Holds a date split into GMT calendar fields along with a millisecond timestamp. Ordering uses
 * only the timestamp, while the data-class equality compares every field.
 */
package app.gmtdate

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay

data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: WeekDay,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long,
) : Comparable<GMTDate> {

    fun compareTimestamp(other: GMTDate): Int = timestamp.compareTo(other.timestamp)

    /**
     * Sorting and comparison go through compareTimestamp, so two dates with the same timestamp
     * compare as 0 even when their other fields differ.
     */
    override fun compareTo(other: GMTDate): Int = compareTimestamp(other)

    companion object {

        // This is built through now in GMTDateKt with timestamp 0.
        private val EPOCH: GMTDate = now(timestamp = 0)
    }
}
