/*
 * Holds one serializable screen description: its type, navigation flags, optional content and
 * display conditions. Equality uses only the id, while instanceKey tells placements apart by
 * position, and the image depends on dark mode at call time.
 */
package com.velmerel.model

import androidx.annotation.Keep
import com.velmerel.managers.SettingsManager
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Screen(
    val id: String,
    val position: Int = 0,
    val screenType: ScreenType = ScreenType.dynamicInfo,
    val shouldShowSkip: Boolean = false,
    val shouldShowBack: Boolean = false,
    val shouldShowNavBar: Boolean = false,
    val content: ScreenContent? = null,
    val eventsPrefix: String? = null,
    val conditions: List<ScreenCondition> = emptyList(),
    // Whether the screen has been shown (OnboardingState.onScreenShown).
    val isVisible: Boolean = false
) {
    // Falls back to a prefix derived from the screen type when none was given
    fun eventsPrefix(): String = eventsPrefix
        ?: when (screenType) {
            ScreenType.dynamicSingle -> "Dynamic Single Screen"
            ScreenType.dynamicMultiple -> "Dynamic Multiple Screen"
            ScreenType.dynamicMultipleChips -> "Dynamic Multiple Chips Screen"
            else -> "Dynamic Information Screen"
        }

    /**
     * For example, id "intro" at position 2 gives "intro#2".
     */
    val instanceKey: String get() = "$id#$position"

    /**
     * Copies that differ only in position or visibility compare equal, so a set keeps one screen
     * per id.
     */
    override fun equals(other: Any?) = other is Screen && other.id == id
    override fun hashCode() = id.hashCode()

    /**
     * Dark mode picks imageDark even when it is null; null content gives null.
     */
    fun image() = if (SettingsManager.isDarkMode()) content?.imageDark else content?.image
}
