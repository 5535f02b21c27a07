/*
 * Converts between stored streak JSON text, the StreakSupabaseJson record and the in-app Streak
 * model. fromJson decodes text, toStreakData builds a Streak, and toSupabaseJson with toJson run
 * the reverse path. Failures are recorded and become null or an empty object instead of being
 * thrown.
 */
package app.streak

import app.common.util.recordException
import kotlinx.serialization.json.Json
import java.util.Date

fun StreakSupabaseJson.toJson(): String {
    return try {
        Json.encodeToString(StreakSupabaseJson.serializer(), this)
    } catch (e: Exception) {
        e.recordException()
        "{}"
    }
}

/**
 * Statuses keep the list order of streakDays, and unknown types count as missed. currentStreak
 * splits into 30-day rounds: 31 gives streak 1 in round 1, 30 gives streak 30 in round 0, and 0
 * gives 0 in round 0 since integer division truncates.
 */
fun StreakSupabaseJson.toStreakData(): Streak {
    val mappedStreaks = streakDays.map { day ->
        when (day.type) {
            "completed" -> StreakStatus.Completed
            "freezed" -> StreakStatus.Freezed
            "missed" -> StreakStatus.Uncompleted
            else -> {
                Exception("Unknown streak type: ${day.type}").recordException()
                StreakStatus.Uncompleted
            }
        }
    }

    val maxFreezes = 3
    val usedFreezes = maxFreezes - availableFreezes

    // Uses the latest stamp whatever the list order; with no days the date is the epoch.
    val lastDate = if (streakDays.isNotEmpty()) {
        Date(streakDays.maxOf { it.date })
    } else {
        Date(0)
    }

    // The streak is counted in rounds of 30 days
    return Streak(
        streak = if (currentStreak == 0) 0 else ((currentStreak - 1) % 30) + 1,
        streaks = mappedStreaks,
        maxFreezes = maxFreezes,
        usedFreezes = usedFreezes,
        round = (currentStreak - 1) / 30,
        date = lastDate,
        previousStreak = previousStreak ?: 0,
    )
}

fun fromJson(json: String?): StreakSupabaseJson? {
    return if (json.isNullOrBlank()) {
        null
    } else {
        try {
            val decoded = Json.decodeFromString(StreakSupabaseJson.serializer(), json)
            decoded.copy(
                previousStreak = decoded.previousStreak ?: 0
            )
        } catch (e: Exception) {
            e.recordException()
            null
        }
    }
}

fun Streak.toSupabaseJson(previousStreak: Int): StreakSupabaseJson {
    val mappedDays = mutableListOf<StreakDayJson>()

    if (streaks.isNotEmpty()) {
        val lastDateMillis = date.time

        // The final entry takes the last date; each earlier entry lies one day further back
        streaks.forEachIndexed { index, status ->
            val dateOffset = lastDateMillis - ((streaks.size - 1 - index) * 86400 * 1000L)
            // Day dates are rebuilt from the one stored date, so a streak with 3 entries gets
            // stamps at date minus two days, minus one day and date.
            val dateStatus = when (status) {
                StreakStatus.Completed -> "completed"
                StreakStatus.Freezed -> "freezed"
                StreakStatus.Uncompleted -> "missed"
            }
            mappedDays.add(StreakDayJson(date = dateOffset, type = dateStatus))
        }
    }

    val availableFreezes = maxFreezes - usedFreezes

    return StreakSupabaseJson(
        version = "1.0",
        availableFreezes = availableFreezes,
        currentStreak = this.totalStreakDays(),
        maxStreak = this.totalStreakDays(),
        previousStreak = previousStreak.coerceAtLeast(0),
        streakDays = mappedDays
    )
}
