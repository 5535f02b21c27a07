/*
 * Checks DateUtils.daysSince on yyyyMMdd day strings: today gives 0, three days back gives 3, and
 * unparseable or null input gives 0.
 */
package app.common.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class DateUtilsTest {

    @Test
    fun daysSinceAStoredDayCountsWholeDaysAndAnUnreadableDayCountsNone() {
        val threeDaysAgo = Date().minusDays(3).formatDateInEnglish("yyyyMMdd")

        assertEquals(0, DateUtils.daysSince(DateUtils.today()))
        assertEquals(3, DateUtils.daysSince(threeDaysAgo))
        assertEquals(0, DateUtils.daysSince("someday"))
        assertEquals(0, DateUtils.daysSince(null))
    }
}
