/*
 * Keeps goal progress for each type in shared preferences and sends each increment to observers
 * through a shared flow. registerProgress reads the stored goal, saves an incremented copy and
 * emits it. observeGoal filters that flow by type, and first emits the stored goal if it is
 * incomplete. Every read goes through readGoal, which returns zero progress with a fresh date when
 * DateUtils.daysBetween reports more than 30 days since the stored date.
 */
package goals

import android.content.SharedPreferences
import app.common.util.DateUtils
import app.common.util.appPreferences
import app.common.util.logWithTag
import com.velmerel.managers.ServiceLocator
import java.text.DateFormat
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Singleton pattern
 */
object GoalsManager {
    val defaultType: GoalType
        get() = GoalType.Favorites
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * There is no replay buffer, so a value emitted while nothing collects is dropped, and later
     * collectors only get the saved state from onStart.
     */
    private val goalsState: MutableSharedFlow<Goal> = MutableSharedFlow()

    fun getGoal(goalType: GoalType): Goal {
        return readGoal(goalType)
    }

    /**
     * If there's a subscriber and progress is incomplete:
     * - increments saved value
     * - emits new goal state
     * - it the goal is complete only updates the valid date
     */
    fun registerProgress(goalType: GoalType) {
        // With no collector, nothing is read, saved or emitted, so progress registered while
        // nothing observes is lost.
        if (goalsState.subscriptionCount.value == 0) return
        val savedGoal = readGoal(goalType)
        // A complete goal is not incremented again. Only its date is refreshed and saved, which
        // keeps readGoal's 30-day reset from clearing it.
        if (savedGoal.isComplete) {
            saveGoal(savedGoal.withRegisterDate(DateUtils.now()))
            return
        }
        logWithTag(
            "GoalsManager",
            "Subscriptions: ${goalsState.subscriptionCount.value}"
        )
        var newGoal = savedGoal.increment()
        saveGoal(newGoal)
        // UNDISPATCHED starts the emit on the caller's thread right away, before registerProgress
        // returns.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            goalsState.emit(newGoal)
        }
    }

    fun observeGoal(goalType: GoalType): Flow<Goal> {
        return goalsState
            .filter { it.type == goalType }
            .onStart {
                // Runs once for each new collector, before any later increments, and replays the
                // saved goal only while it is incomplete.
                val goal = readGoal(goalType)
                if (!goal.isComplete) {
                    emit(goal)
                }
            }
    }

    fun restoreGoal(goalType: GoalType, value: Int, registerDateString: String?) {
        val sdf: DateFormat = SimpleDateFormat("dd-MM-yyyy")
        // A null or unparsable date string becomes 0L.
        val lastRegisterDate = runCatching {
            sdf.parse(registerDateString!!)!!.time
        }.getOrDefault(0L)
        saveGoal(
            Goal(
                progress = value,
                total = targetFor(goalType),
                lastRegisterDate = lastRegisterDate,
                type = goalType
            )
        )
    }

    private fun readGoal(goalType: GoalType): Goal {
        var value = prefs().getInt(goalKey(goalType), 0)
        // getLong throws ClassCastException when the key holds a string, which sends the read to
        // the string fallback below.
        var registerDate = runCatching {
            prefs().getLong(
                dateKey(goalType),
                0
            )
        }.getOrElse {
            // Older versions stored the date as a "dd-MM-yyyy" string
            val saved = prefs().getString(dateKey(goalType), null)
            val savedDate = if (saved != null) DateUtils.parseDate(saved, "dd-MM-yyyy") else null
            savedDate?.time ?: 0L
        }
        // If daysBetween gives 31, progress becomes 0 and the date becomes now. The reset is
        // returned but not saved until a later saveGoal.
        if (DateUtils.daysBetween(DateUtils.now(), DateUtils.fromMillis(registerDate)) > 30) {
            registerDate = System.currentTimeMillis()
            value = 0
        }
        return Goal(
            progress = value,
            total = targetFor(goalType),
            lastRegisterDate = registerDate,
            type = goalType
        )
    }

    private fun prefs(): SharedPreferences {
        return ServiceLocator.context.appPreferences
    }

    private fun dateKey(type: GoalType): String {
        return "${type.key()}_goal_date" + "com.velmerel.motivation"
    }

    private fun goalKey(type: GoalType): String {
        return "${type.key()}" + "_goal" + "com.velmerel.motivation"
    }

    private fun targetFor(type: GoalType): Int {
        return when (type) {
            GoalType.Favorites, GoalType.Collections -> 5
            GoalType.Reads -> 20
        }
    }

    private fun saveGoal(goal: Goal) {
        val editor = prefs().edit()
        editor.putInt(goalKey(goal.type), goal.progress)
        editor.putLong(dateKey(goal.type), goal.lastRegisterDate)
        editor.apply()
    }
}
