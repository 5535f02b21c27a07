/*
 * Decides whether a dated item is due again. The Fibonacci rule makes the required wait longer as
 * more days pass since the item was first seen.
 */
package app.schedule2

import app.common.util.DateUtils
import java.util.Date

interface DateIntervalRule {
    fun evaluate(state: DateIntervalState?, reference: Date = Date()): Boolean

    companion object {
        /**
         * A null state always counts as due. Otherwise the gap required since lastSeen depends on
         * the days since firstSeen: 1 for 1–2 days, 3 for 3–7, and 7 otherwise, including 0 or
         * negative.
         */
        val Fibonacci: DateIntervalRule = object : DateIntervalRule {
            override fun evaluate(state: DateIntervalState?, reference: Date): Boolean =
                if (state == null) {
                    true
                } else {
                    val appearances = DateUtils.daysBetween(state.firstSeen, reference)
                    val daysSinceLastHit = DateUtils.daysBetween(state.lastSeen, reference)
                    val threshold = when (appearances) {
                        in 1..2 -> 1 // do it every day
                        in 3..7 -> 3 // do it every 3 days
                        else -> 7    // do it every 7 days
                    }

                    // For example, firstSeen 5 days and lastSeen 2 days before reference gives
                    // threshold 3. Since 2 >= 3 is false, the item is not due.
                    daysSinceLastHit >= threshold
                }
        }
    }
}
