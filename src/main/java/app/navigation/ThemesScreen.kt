/*
 * Serializable route to the themes screen, with no arguments and a fixed serial name.
 */
package app.navigation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.ThemesScreen")
data object ThemesScreen
