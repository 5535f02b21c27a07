package onboarding.nudge

import com.velmerel.model.Screen
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A screen plus the position it should be inserted at.
 */
@Serializable
@SerialName("com.velmerel.onboarding.nudge.PendingScreenInjection")
data class PendingScreenInjection(
    val screen: Screen,
    val position: Int,
)
