/*
 * Replaces a listed set of routine sounds with "system_default" and passes every loaded routine to
 * RoutineManager.setRoutineActive.
 */
package app.migration

import android.content.Context
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.RoutineManager

class RoutineSoundsMigration: Migration {
    override fun name() = "Routine Sounds"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        val routines = RoutineManager.loadRoutines()
        for (routine in routines) {
            // A routine with sound "drop" is passed as a copy with sound "system_default".
            // Routines with other sounds are passed unchanged, so setRoutineActive runs for each
            // one.
            if (listOf("tada", "drop", "chimes", "acme_siren", "videogame").contains(routine.sound)) {
                AnalyticsManager2.registerActionPair(action = "Debug-Migration", "value" to "routineSounds")
                RoutineManager.setRoutineActive(routine.copy(sound = "system_default"))
            } else {
                RoutineManager.setRoutineActive(routine)
            }
        }
    }

}
