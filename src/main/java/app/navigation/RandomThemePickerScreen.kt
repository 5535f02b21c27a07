/*
 * Serializable navigation route for picking a random theme, carrying a theme context and the
 * selected strings, encoded under its fixed serial name.
 */
package app.navigation

import com.velmerel.view.themes.ThemeContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.RandomThemePickerScreen")
data class RandomThemePickerScreen(
    val context: ThemeContext,
    val selection: List<String>
)
