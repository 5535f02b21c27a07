/*
 * Serializable navigation route for a theme playlist, carrying one selected string.
 */
package app.navigation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.ThemePlaylistScreen")
data class ThemePlaylistScreen(
    val selected: String
)
