/*
 * Shifts a routine's start and end times by 30 minutes and checks that the start wraps past
 * midnight while an empty end stays empty.
 */
package com.velmerel.model

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class RoutineTest {

    private fun routine(start: String, end: String, days: List<Boolean>) =
        Routine(10, start, end, days, "system_default", true, arrayListOf(Category("quotes", "General")), true,
            false, false)

    @Test
    fun shiftingTheTimesWrapsAroundMidnightAndLeavesNoEndAlone() {
        val routine = routine("23:45", "", List(7) { true })

        // 23:45 plus 30 minutes passes midnight and is kept as the clock time 00:15.
        routine.modifyStartDate(TimeUnit.MINUTES, 30)
        routine.modifyEndDate(TimeUnit.MINUTES, 30)

        assertEquals("00:15", routine.startDate)
        assertEquals("", routine.endDate)
        // With no end time given, the parsed end is still null after the shift.
        assertEquals(null, routine.end)
    }
}
