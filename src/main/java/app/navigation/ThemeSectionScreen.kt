/*
 * Serializable route to one theme section, by theme context and section id; unlike a data class,
 * it compares by identity.
 */
package app.navigation

import com.velmerel.view.themes.ThemeContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.ThemeSectionScreen")
class ThemeSectionScreen(
    val type: ThemeContext,
    val sectionId: String
)
