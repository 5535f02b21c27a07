/*
 * Immutable progress record for one goal type. Each change returns a new Goal instead of changing
 * fields, and completion is judged by comparing progress with total.
 */
package goals

import java.util.Date

class Goal(
    val progress: Int,
    val total: Int,
    val lastRegisterDate: Long,
    val type: GoalType
) {
    /**
     * There is no cap here, so progress can pass total. The register date becomes the current
     * system time.
     */
    fun increment(): Goal {
        return Goal(
            progress = progress + 1,
            total = total,
            lastRegisterDate = System.currentTimeMillis(),
            type = type
        )
    }

    val isComplete: Boolean
        get() = progress >= total

    /**
     * True when this goal is complete but the [previous] state was not.
     */
    fun isCompletedNow(previous: Goal): Boolean {
        return !previous.isComplete && this.isComplete
    }

    fun withRegisterDate(date: Date): Goal {
        return Goal(
            progress = progress,
            total = total,
            lastRegisterDate = date.time,
            type = type
        )
    }

    override fun toString(): String {
        return "Goal(progress=$progress, total=$total, lastRegisterDate=$lastRegisterDate, type=$type)"
    }
}
