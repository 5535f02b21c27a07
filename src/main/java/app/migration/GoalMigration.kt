/*
 * Moves a reads goal from legacy preference keys into GoalsManager, then deletes those keys.
 */
package app.migration

import android.content.Context
import androidx.core.content.edit
import app.util.AppInstallChecker
import goals.GoalType
import goals.GoalsManager

/**
 * Gets goal information from older GamificationManager user preferences
 * to use within the GoalsManager.
 */
class GoalMigration : Migration {
    override fun name() = "GamificationManager Goal to GoalManager Migration"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        super.run(context)
        val prefs = AppInstallChecker.getPreferences(context)

        // The key's presence gates the move, and both keys are removed afterwards, so a later run
        // finds nothing to do.
        if (prefs.contains("progress_goalcom.hrd.motivation")) {
            // The stored value is divided by 100 with integer division, so 250 restores a goal of
            // 2 and 99 restores 0. A missing date passes null.
            GoalsManager.restoreGoal(
                goalType = GoalType.Reads,
                value = prefs.getInt("progress_goalcom.hrd.motivation", 0) / 100,
                registerDateString = prefs.getString("progress_goal_datecom.hrd.motivation", null)
            )
            prefs.edit {
                remove("progress_goalcom.hrd.motivation")
                remove("progress_goal_datecom.hrd.motivation")
            }
        }
    }
}
