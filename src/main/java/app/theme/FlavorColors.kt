/*
 * Names the app's fixed colors and picks a color set and streak colors according to the system
 * dark-mode setting.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val whiteColor = Color.White
val paleBlueColor = Color(0xFFB5C2D6)
val tealColor = Color(0xFF343F4F)
val darkGreenColor = Color(0xFF232D3B)
val deepTealColor = Color(0xFF151B24)
val coralColor = Color(0xFFEAEDF4)
val pinkColor = Color(0xFFF4513B)
val redColor = Color(0xFF8F84F3)
val yellowColor = Color(0xFFFFB1B1)
/**
 * paleBlueAltColor, redAltColor and whiteAltColor repeat the values of paleBlueColor, redColor and
 * yellowColor.
 */
val paleBlueAltColor = Color(0xFFB5C2D6)
val redAltColor = Color(0xFF8F84F3)
val whiteAltColor = Color(0xFFFFB1B1)

/**
 * Dark mode gets DarkColors and light mode gets ThemeColors.
 */
fun chooseColors(darkTheme: Boolean): Colors =
    if (darkTheme) DarkColors() else ThemeColors()

/**
 * This checks the system setting, not localDarkTheme, so streak colors ignore the darkTheme flag
 * passed to AppTheme.
 */
@Composable
fun Colors.streaksColors(): StreakColors =
    if (isSystemInDarkTheme()) {
        // The third color in dark mode is paleBlueAltColor at 0.3 alpha, more transparent than the
        // 0.5 used in light mode.
        StreakColors(
            whiteColor,
            paleBlueAltColor,
            paleBlueAltColor.copy(alpha = 0.3f)
        )
    } else {
        StreakColors(
            tealColor,
            paleBlueAltColor,
            paleBlueAltColor.copy(alpha = 0.5f)
        )
    }
