/*
 * Checks the text a Routine shows under US English resources: a title built from its categories,
 * the short names of its flagged week days, and an empty end time.
 */
package com.velmerel.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Fixes the locale, so the day names and the joining words come from the en-US strings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class RoutineDisplayTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only the categories, the day flags and the end vary between cases, and each category uses
     * its name for both constructor values.
     */
    private fun routine(categories: List<String>, days: List<Boolean>, end: String = "") = Routine(
        3, "08:00", end, days, "positive", false,
        ArrayList(categories.map { Category(it, it) }), true, false, false,
    )

    @Test
    fun theTitleNamesTwoCategoriesAndCountsTheRestPastTheFirst() {
        val week = List(7) { true }
        assertEquals("Calm", routine(listOf("Calm"), week).getTitle(context))
        assertEquals("Calm And Focus", routine(listOf("Calm", "Focus"), week).getTitle(context))
        // With three categories the title keeps the first and counts the other two: "Calm And more
        // 2".
        assertEquals("Calm And more 2", routine(listOf("Calm", "Focus", "Love"), week).getTitle(context))
    }

    @Test
    fun theWeekDaysAreTheFlaggedOnesSundayFirstAndNoEndGivesNoEndTime() {
        // The flags start on Sunday, so true at positions 0, 2 and 6 gives Sun, Tue and Sat.
        val routine = routine(listOf("Calm"), listOf(true, false, true, false, false, false, true))
        assertEquals("Sun, Tue, Sat", routine.getWeekDays(context))
        assertEquals("", routine.getEndTime(context))
    }
}
