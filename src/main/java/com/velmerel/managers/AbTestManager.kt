/*
 * Records the first day each A/B test name is seen, then sends one analytics event per retention
 * milestone that a test has crossed. Both the start dates and the milestones already fired live in
 * shared preferences as JSON string maps under fixed keys. registerAbTest must store a start date
 * before fireRetentionEvents has anything to send. Each call to fireRetentionEvents reads both
 * maps and groups the due tests by milestone day. It then writes the fired map back in a single
 * save.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import app.util.AppInstallChecker
import app.common.util.DateUtils
import app.common.util.LoggerRegistry

object AbTestManager {
    /**
     * Kept in ascending order, because lastOrNull below relies on it to pick the largest milestone
     * crossed.
     */
    private val retentionDays = listOf(1, 3, 7, 15, 30)

    /**
     * Gson needs a parameterized Type to rebuild Map<String, String>, because the generic
     * arguments are erased at runtime.
     */
    private val mapType: Type =
        TypeToken.getParameterized(
            MutableMap::class.java,
            String::class.java,
            String::class.java,
        ).type

    private fun prefs(): SharedPreferences =
        AppInstallChecker.getPreferences(ServiceLocator.context)

    private fun readDateMap(key: String): Map<String, String> {
        val json = prefs().getString(key, null) ?: return emptyMap()
        return Gson().fromJson(json, mapType)
    }

    private fun saveMap(key: String, map: Map<String, String>) {
        prefs().edit { putString(key, Gson().toJson(map)) }
    }

    /** Call this once when the app knows which test it is running. */
    fun registerAbTest(abTestName: String) {
        val key = "abtest_start_dates_com.velmerel.motivation"
        val starts = readDateMap(key).toMutableMap()
        // Only the first registration stores a date, so later calls never move a test's start
        // forward.
        if (!starts.containsKey(abTestName)) {
            val today = DateUtils.today()
            starts[abTestName] = today
            saveMap(key, starts)
            LoggerRegistry.getLoggers().forEach { it.setKey("AbTestRetention", "Start test date $abTestName -> ${starts[abTestName]}") }
        }
    }

    /** Fires events once per crossed retention day. */
    fun fireRetentionEvents() {
        val startsKey = "abtest_start_dates_com.velmerel.motivation"
        val startDates = readDateMap(startsKey)
        if (startDates.isEmpty()) return

        val today = DateUtils.today()
        val firedKey = "abtest_retention_fired_com.velmerel.motivation"
        val fired = readDateMap(firedKey).toMutableMap()

        val dueByDay = mutableMapOf<Int, MutableList<String>>()

        startDates.forEach { (testName, startDateStr) ->
            val elapsed = DateUtils.daysSince(startDateStr)

            // For elapsed = 10 the filter gives [1, 3, 7] and the test is queued under day 7 if
            // "name|7" is not yet fired. Days 1 and 3 are never sent for it afterwards. With
            // elapsed = 0 nothing is queued.
            retentionDays
                .filter { it <= elapsed }
                .lastOrNull()
                ?.takeIf { day -> fired["$testName|$day"] == null }
                ?.let { day -> dueByDay.getOrPut(day) { mutableListOf() }.add(testName) }
        }

        if (dueByDay.isEmpty()) return

        dueByDay.forEach { (day, testNames) ->
            AnalyticsManager.trackEvent("Day $day After Test", mapOf("Test Origins" to testNames))
            // The fired key joins the test name and the milestone day, and its value is the date
            // it fired; only the key's presence is checked above.
            testNames.forEach { fired["$it|$day"] = today }
            LoggerRegistry.getLoggers().forEach { it.setKey("AbTestRetention", "Day $day After Test -> $testNames") }
        }

        // Saved once after every event has been sent, so the fired map is written in a single
        // edit.
        saveMap(firedKey, fired)
    }
}
