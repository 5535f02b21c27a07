/*
 * A DateRange from 1 December to an earlier 31 January gets its start moved back a year, so 15
 * January falls inside even with exclusive ends.
 */
package app.util

import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class DateRangeTest {

    @Test
    fun aStartAfterTheEndMovesBackAYearAlsoWithoutInclusiveEnds() {
        val day = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
        val range = DateRange(day.parse("01-12-2025")!!, day.parse("31-01-2025")!!, inclusive = false)

        assertTrue(day.parse("15-01-2025")!! in range)
    }
}
