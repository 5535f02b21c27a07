/*
 * Serializable streak state with milestone checks, where total days count each completed round as
 * 30 days.
 */
package app.streak

import app.content.DateSerializer
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.streaks.Streak")
data class
Streak(
    val streak: Int = 0,
    val streaks: List<StreakStatus> = listOf(),
    val maxFreezes: Int = 3,
    val usedFreezes: Int = 0,
    val round: Int = 0,
    @Serializable(with = DateSerializer::class)
    val date: Date = Date(0),
    val previousStreak: Int = 0,
) {
    fun hasStreakMilestone(): Boolean {
        // Round 0 also celebrates day 2, while later rounds start at 3.
        return if (round == 0) streak in listOf(2, 3, 7, 14, 30)
        else streak in listOf(3, 7, 14, 30)
    }

    // Returns the next milestone above streak, so 5 gives 7, and 14 or more gives 30.
    fun nextGoal(): Int {
        if (streak < 3) return 3
        if (streak < 7) return 7
        if (streak < 14) return 14
        return 30
    }

    fun totalStreakDays() = streak + (round * 30)

}
