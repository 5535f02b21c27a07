/*
 * Loads all routines, clamps each out-of-range reminder count into 0 to 30, and saves the whole
 * list back.
 */
package app.migration

import android.content.Context
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.RoutineManager
import com.velmerel.model.Routine

/**
 * Migrates routine categories.
 */
class RoutineCategoriesMigration : Migration {

    companion object {

        /**
         * The range is inclusive, so 0 and 30 are both valid.
         */
        private val reminderRange = (0..30)
    }

    override fun name() = "Routine Categories"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        val routines = RoutineManager.loadRoutines().toMutableList()

        // With no routines, saveRoutines is never called.
        if (routines.isEmpty()) {
            return // No routines.
        }
        routines.forEach { routine ->
            migrateRoutineNoop(routine)
            migrateReminderNumber(routine)

            when (routine.routineId) {
                "practice" -> {
                }
                "daily-affirmation" -> {
                }
            }
        }
        // Routines are changed in place, so saving the same list writes the clamped values.
        RoutineManager.saveRoutines(routines)
    }

    private fun migrateRoutineNoop(routine: Routine) {
    }

    private fun migrateReminderNumber(routine: Routine) {
        // Only counts outside the range log an event and are rewritten: a count of 45 sets number
        // to 30, and -3 sets it to 0.
        if (routine.count !in reminderRange) {
            AnalyticsManager2.registerActionPair(action = "Debug-Migration", "value" to "migrateReminderNumber")
            routine.number = routine.count.coerceIn(reminderRange)
        }
    }
}
