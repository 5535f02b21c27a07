package com.velmerel.advent

import android.content.SharedPreferences
import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator

/** The advent calendar's opened days, kept in the app's preferences. */
object AdventCalendar {
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    fun openedDays(): Set<Int> =
        prefs.getStringSet("advent_opened_days", null).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()

    fun markOpened(day: Int) {
        prefs.edit().putStringSet("advent_opened_days", (openedDays() + day).map { it.toString() }.toSet()).commit()
    }

    /** Closes every day and drops the day set for testing. */
    fun reset() {
        prefs.edit().remove("advent_opened_days").remove("debug_advent_day").commit()
    }
}
