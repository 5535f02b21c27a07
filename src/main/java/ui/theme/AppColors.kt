/*
 * Defines the app's fixed colour constants as top-level values, most with their JVM getter names
 * pinned so Java callers see stable accessors, plus helpers built on them. createColorScheme picks
 * the dark or light ColorScheme class, copyAlpha rewrites the alpha of a colour packed into a
 * Long, and streaksColors derives the four StreakColors from these constants according to the
 * system dark-theme setting.
 */
@file:JvmName("AppColors")

package ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.StreakColors

@get:JvmName("getPrimaryContainer") val PrimaryContainer = Color(0xFFFAFAFA)
@get:JvmName("getWhite") val White = Color(0xFFFFFFFF)
@get:JvmName("getMintSurface") val mintSurface = Color(0xFFE9E9E9)
@get:JvmName("getButterSurface") val butterSurface = Color(0xFFDEDEDE)
val lilacSurface = Color(0xFFE4E4E4)
@get:JvmName("getCoralSurface") val coralSurface = Color(0xFFB6B6B6)
val skySurface = Color(0xFFEAEAEA)
@get:JvmName("getInkSurface") val inkSurface = Color(0xFFE0E0E0)
@get:JvmName("getInkPrimary") val inkPrimary = Color(0xFF171717)
@get:JvmName("getInkSecondary") val inkSecondary = Color(0xFF2A2A2A)
val mutedOutline = Color(0xFF8A8A8A)
val paperBackground = Color(0xFFF2F2F2)
@get:JvmName("getMutedText") val mutedText = Color(0xFFAEAEAE)
@get:JvmName("getSoftInk") val softInk = Color(0xFFF2F2F2)
/**
 * Shares the value of softInk, so changing softInk changes paperSurface too.
 */
@get:JvmName("getPaperSurface") val paperSurface = softInk
/**
 * The top byte is alpha, so 0x4D gives about 30% opacity over the 0x171717 ink.
 */
val shadowTint = Color(0x4D171717)
val dividerTint = Color(0xFF171717)
val focusRing = Color(0xFF232323)
@get:JvmName("getHoverTint") val hoverTint = Color(0xFF393939)
val pressedTint = Color(0xFF4A4A4A)
@get:JvmName("getErrorTint") val errorTint = Color(0xFF464646)
@get:JvmName("getDisabledTint") val disabledTint = Color(0xFF777777)
val inkAccent = Color(0xFF1F1F1F)
@get:JvmName("getLilacAccent") val lilacAccent = Color(0xFF333333)
@get:JvmName("getStreakDot") val streakDot = Color(0xFFEDEDED)
val streakDotAlt = Color(0xFFEDEDED)
val selectionTint = Color(0xFF8C8C8C)
@get:JvmName("getSkyAccent") val skyAccent = Color(0xFF171717)
val coralAccent = Color(0xFF595959)
val overlayTint = Color(0x4DE6E6E6)
@get:JvmName("getButterAccent") val butterAccent = Color(0xFF34C759)
@get:JvmName("getMintAccent") val mintAccent = Color(0xFF30D158)
val aquaAccent = Color(0xFF6B6459)
@get:JvmName("getPaperVariant") val paperVariant = Color(0xFFDDD9D0)
val aquaSurface = Color(0xFF8E8E93)

/**
 * [color], a packed colour as the Java schemes hold it, with its alpha set to [alpha].
 */
fun copyAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

fun createColorScheme(isDark: Boolean): ColorScheme = if (isDark) ColorSchemeImpl() else LightColorScheme()

/**
 * The branch is picked by isSystemInDarkTheme, read during composition, and the colours come from
 * the top-level constants rather than from the receiver's fields.
 */
@Composable
fun ColorScheme.streaksColors(): StreakColors = if (isSystemInDarkTheme()) {
    val alpha = 0.3f
    val faded = selectionTint.copy(alpha = alpha)
    val dimmed = streakDot.copy(alpha = 0.45f)
    // In dark mode, the first two slots use streakDot and streakDotAlt, which hold the same value;
    // faded is selectionTint at 30% alpha.
    StreakColors(streakDot, streakDotAlt, faded, dimmed)
} else {
    val alpha = 0.5f
    val faded = mutedText.copy(alpha = alpha)
    val dimmed = inkPrimary.copy(alpha = 0.45f)
    // In light mode, inkSecondary fills both of the first two slots, and faded is mutedText at 50%
    // alpha.
    StreakColors(inkSecondary, inkSecondary, faded, dimmed)
}
