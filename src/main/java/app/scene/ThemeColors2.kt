/*
 * Holds one fixed palette for each theme. The companion creates two instances, light and dark, and
 * the constructor is private, so callers use those two. Each property is computed once when its
 * instance is built, mostly through pickColor, which takes the second argument when isDark is set
 * and the first one otherwise. A few entries are built instead from black or white with an alpha
 * that depends on the theme, or are the same in both themes. opacity is a bare Float rather than a
 * Color.
 */
package app.scene

import androidx.compose.ui.graphics.Color

class ThemeColors2 private constructor(private val isDark: Boolean) {
    /**
     * Alpha is applied on top of the chosen colour, so this entry is translucent in both themes.
     */
    val background = if (isDark) Color(0xFF2A2927L).copy(alpha = 0.3F) else Color(0xFFF6ECE1L).copy(alpha = 0.22F)
    val accent = pickColor(0xFFD2AE80L, 0xFF6A5440L)
    val surface = pickColor(0xFFB08A5EL, 0xFF4E3E2FL)
    val border = pickColor(0xFFCFE3CFL, 0xFF253029L)
    val outline = pickColor(0xFFE4EDDAL, 0xFF303A33L)
    val hover = pickColor(0xFFBCD4BAL, 0xFF212A25L)
    val pressed: Color = Color.Black.copy(alpha = if (isDark) 0.12f else 0.05f)
    val icon = pickColor(0xFF4F7D69L, 0xFF2B4A3DL)
    val disabled: Color = Color.White.copy(alpha = if (isDark) 0.7f else 0.9f)

    /**
     * There are four stops; the first is plain white in both themes, and the rest follow isDark.
     */
    val gradientStops = listOf(
        Color.White,
        pickColor(0xFFF4D37EL, 0xFFC9A957L),
        pickColor(0xFFF3AC9BL, 0xFFC4806FL),
        pickColor(0xFFA9D4EEL, 0xFF7FA7C2L),
    )

    val label = pickColor(0xFF8C6A4AL, 0xFF4E3E2FL)
    val labelMuted = pickColor(0xFF6F7B75L, 0xFF3A403CL)
    val caption = pickColor(0xFFE3C9A2L, 0xFF3F352BL)
    val divider = pickColor(0xFFF1E2CBL, 0xFF2E2924L)

    val chipColors = listOf(
        pickColor(0xFFA6DBC5L, 0xFF5E9482L),
        pickColor(0xFFA9D4EEL, 0xFF5B8AABL),
        pickColor(0xFFF3AC9BL, 0xFFB07565L)
    )
    val selection = pickColor(0xFFE9705CL, 0xFFA94F40L)
    val highlight = pickColor(0xFF7DBB98L, 0xFF457A5CL)

    val shadow = pickColor(0xFFA9D4EEL, 0xFF5B8AABL)
    val glow = pickColor(0xFF7FAFD0L, 0xFF436C8AL)
    val ripple = pickColor(0xFFF4D37EL, 0xFFC9A957L)

    val tint = if (isDark) Color(0xFFF4D37EL).copy(alpha = 0.14F) else Color(0xFFFFF8E6L).copy(alpha = 0.7F)

    val progress = pickColor(0xFFE07462L, 0xFF8A3D33L)
    val track = pickColor(0xFFB5503FL, 0xFF5E2620L)
    val thumb = pickColor(0xFFF2C35EL, 0xFFC99A3EL)

    val knob = pickColor(0xFFC9973CL, 0xFF8E6A26L)

    val error = pickColor(0xFFFFF4D8L, 0xFFFFE9B0L)
    val warning = pickColor(0xFF6F5D90L, 0xFF1F1929L)
    val success = pickColor(0xFF9C89C0L, 0xFF342A44L)
    val info: Color = Color.Black.copy(alpha = if (isDark) 0.14f else 0.07f)

    val link = pickColor(0xFFC79766L, 0xFF4A3527L)
    val focus = pickColor(0xFFE2BE92L, 0xFF5C4331L)

    val menu = pickColor(0xFFA67A4EL, 0xFF34251BL)
    val menuItem = pickColor(0xFF584673L, 0xFF150F1DL)

    /**
     * A bare Float rather than a Color: 0.22 in the dark theme and 0.4 in the light one.
     */
    val opacity = if (isDark) 0.22f else 0.4f
    val subtle = Color.Black.copy(alpha = if (isDark) 0.30f else 0.16f)

    val contrast = pickColor(0xFFFBF6ECL, 0xFF4A4555L)

    val dim = pickColor(0xFFE2D4BCL, 0xFF3A3546L)

    val shade = pickColor(0xFF3E4B7CL, 0xFF2C3760L)
    val tone = pickColor(0xFF29335AL, 0xFF1C2443L)

    val mark = pickColor(0xFFE9DAC2L, 0xFF2A2632L)

    val stripe = pickColor(0xFFF4EADAL, 0xFF36313FL)

    val faded = pickColor(0xFF2E3966L, 0xFF1A2142L)
    val sheen = pickColor(0xFF6E80B6L, 0xFF3A4878L)

    // Same in light and dark themes.
    val overlay = Color(0xFFFFF4D8L)
    val lineColor = Color(0xFFFFF0C8L)

    val hint = pickColor(0xFF3A4675L, 0xFF222A4DL)

    val badge = pickColor(0xFFE4D2B4L, 0xFF2F2A35L)
    val dot = pickColor(0xFFF1E5D2L, 0xFF24212AL)
    val hoverAlt = pickColor(0xFFD9705EL, 0xFF8E3A30L)

    /**
     * Five colours in a fixed order, each picked from its own light and dark pair.
     */
    val tagColors = listOf(
        pickColor(0xFF7FCBA9L, 0xFF5E9482L),
        pickColor(0xFF7DB8E0L, 0xFF5B8AABL),
        pickColor(0xFFB4A2E0L, 0xFF8272A8L),
        pickColor(0xFFF2C35EL, 0xFFB89A4EL),
        pickColor(0xFFEE8F7AL, 0xFFB07565L),
    )

    val fallback = if (isDark) Color(0xFFF4D37EL).copy(alpha = 0.16F) else Color(0xFFFFF3D0L).copy(alpha = 0.75F)

    /**
     * Both arguments are ARGB Longs as Color(Long) takes them, with the light value first, so
     * swapping them would invert the theme for that entry.
     */
    private fun pickColor(publicLight: Long, publicDark: Long): Color =
        Color(if (isDark) publicDark else publicLight)

    companion object {
        // Both instances are created when the class is first used, and their values never change
        // afterwards.
        val light = ThemeColors2(isDark = false)
        val dark = ThemeColors2(isDark = true)
    }
}
