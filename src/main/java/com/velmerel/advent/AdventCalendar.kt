package com.velmerel.advent

import android.content.SharedPreferences
import an.DebugDates
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator
import java.time.LocalDate
import java.time.Month

/** The advent calendar's opened days, kept in the app's preferences. */
object AdventCalendar {
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    private fun openedDays(): Set<Int> =
        prefs.getStringSet("advent_opened_days", null).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()

    fun markOpened(day: Int) {
        prefs.edit().putStringSet("advent_opened_days", (openedDays() + day).map { it.toString() }.toSet()).commit()
    }

    /** Closes every day and drops the day set for testing. */
    fun reset() {
        prefs.edit().remove("advent_opened_days").remove("debug_advent_day").commit()
    }

    /**
     * Whether the calendar runs now: its feature flag is on and today (the QA date when one is
     * set) is one of December's 27 calendar days, or QA has set a calendar day.
     */
    fun isAdventActive(): Boolean {
        if (!FeatureFlags.isEnabled(FeatureFlag.AdventCalendar)) return false
        if (prefs.contains("debug_advent_day")) return true
        val today = DebugDates.today ?: LocalDate.now()
        return today.month == Month.DECEMBER && today.dayOfMonth <= 27
    }
}
