/*
 * Serializable snapshot of streak progress with a fixed serial name, holding freezes, streak
 * counts and per-day StreakDayJson entries.
 */
package app.streak

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.streaks.StreakSupabaseJson")
data class StreakSupabaseJson(
    val version: String,
    val availableFreezes: Int,
    val currentStreak: Int,
    val maxStreak: Int,
    val previousStreak: Int? = null,
    val streakDays: List<StreakDayJson>
)
