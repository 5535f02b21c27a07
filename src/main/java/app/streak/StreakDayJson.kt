/*
 * Serializable record of one streak day, holding a Long date and a type string.
 */
package app.streak

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.streaks.StreakDayJson")
data class StreakDayJson(
    val date: Long,
    val type: String
)
