/*
 * Serializable state of a single streak day: completed, uncompleted or frozen.
 */
package app.streak

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.streaks.StreakStatus")
enum class StreakStatus {
    Completed,
    Uncompleted,
    Freezed,
}
