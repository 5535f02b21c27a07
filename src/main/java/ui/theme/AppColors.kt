package ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val PrimaryContainer = Color(0xFFFAFAFA)
val White = Color(0xFFFFFFFF)
val mintSurface = Color(0xFFE9E9E9)
val butterSurface = Color(0xFFDEDEDE)
val lilacSurface = Color(0xFFE4E4E4)
val coralSurface = Color(0xFFB6B6B6)
val skySurface = Color(0xFFEAEAEA)
val inkSurface = Color(0xFFE0E0E0)
val inkPrimary = Color(0xFF171717)
val inkSecondary = Color(0xFF2A2A2A)
val mutedOutline = Color(0xFF8A8A8A)
val paperBackground = Color(0xFFF2F2F2)
val mutedText = Color(0xFFAEAEAE)
val softInk = Color(0xFFF2F2F2)
/**
 * Alias of softInk, so changing softInk also changes paperSurface.
 */
val paperSurface = softInk
val shadowTint = Color(0x4D171717)
val dividerTint = Color(0xFF171717)
val focusRing = Color(0xFF232323)
val hoverTint = Color(0xFF393939)
val pressedTint = Color(0xFF4A4A4A)
val errorTint = Color(0xFF464646)
val disabledTint = Color(0xFF777777)
val inkAccent = Color(0xFF1F1F1F)
val lilacAccent = Color(0xFF333333)
val streakDot = Color(0xFFEDEDED)
val streakDotAlt = Color(0xFFEDEDED)
val selectionTint = Color(0xFF8C8C8C)
val skyAccent = Color(0xFF171717)
val coralAccent = Color(0xFF595959)
val overlayTint = Color(0x4DE6E6E6)
val butterAccent = Color(0xFF34C759)
val mintAccent = Color(0xFF30D158)
val aquaAccent = Color(0xFF6B6459)
val paperVariant = Color(0xFFDDD9D0)
val aquaSurface = Color(0xFF8E8E93)

/**
 * Any non-dark request yields LightColorScheme.
 */
fun createColorScheme(isDark: Boolean): ColorScheme = if (isDark) ColorSchemeImpl() else LightColorScheme()

@Composable
fun ColorScheme.streaksColors(): SlugGenderTransform = if (isSystemInDarkTheme()) {
    val alpha = 0.3f
    // Faded alpha is 0.3 in dark and 0.5 in light; dimmed stays at 0.45 in both.
    val faded = selectionTint.copy(alpha = alpha)
    val dimmed = streakDot.copy(alpha = 0.45f)
    // streakDot and streakDotAlt currently hold the same color.
    SlugGenderTransform(streakDot, streakDotAlt, faded, dimmed)
} else {
    val alpha = 0.5f
    val faded = mutedText.copy(alpha = alpha)
    val dimmed = inkPrimary.copy(alpha = 0.45f)
    SlugGenderTransform(inkSecondary, inkSecondary, faded, dimmed)
}
