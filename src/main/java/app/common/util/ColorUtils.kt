package app.common.util

import androidx.core.graphics.ColorUtils

// Moves the alpha of "#RRGGBBAA" to the front ("#AARRGGBB"); "#RRGGBB" is kept as is
fun normalizeHexColor(hex: String?): String {
    return when {
        // For example, "#11223380" becomes "#80112233".
        hex != null && hex.length == 9 -> "${hex[0]}${hex.substring(7, 9)}${hex.substring(1, 7)}"
        // Seven-character input comes back unchanged. Null and every other length fall through to
        // the fallback.
        hex != null && hex.length == 7 -> "${hex[0]}${hex.substring(1, 7)}"
        else -> "#00ffffff" // Fallback: fully transparent white
    }
}

fun isDarkColor(color: Int): Boolean {
    // Luminance runs from 0 to 1, and anything below the midpoint counts as dark.
    return ColorUtils.calculateLuminance(color) < 0.5
}

fun isLightColor(color: Int): Boolean = !isDarkColor(color)
