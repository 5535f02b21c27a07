/*
 * Defines two fixed colour sets, LIGHT and DARK, along with eight standalone colours in the
 * companion object. Because the constructor is private, code outside the class can only use these
 * two sets and cannot build new ones.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * Every field is a val, so each set stays fixed once it is built.
 */
class ThemeColors private constructor(
    val background: Color,
    val surface: Color,
    val outline: Color,
    val border: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val accent: Color,
    val highlight: Color,
    val shadow: Color,
) {
    companion object {
        /**
         * LIGHT and DARK set the same nine fields. Only outline is derived from Color.White, at
         * 0.28f here and 0.04f in DARK; the rest are literals.
         */
        val LIGHT = ThemeColors(
            background = Color(0xFFFBEBD8),
            surface = Color(0xFFF6DCC2),
            outline = Color.White.copy(alpha = 0.28f),
            border = Color(0xFFEED3B4),
            primaryText = Color(0xFFD9A877),
            secondaryText = Color(0xFFC48F5F),
            accent = Color(0xFFA9D4EE),
            highlight = Color(0xFFE4F3FA),
            shadow = Color(0xFFFDFAF5),
        )

        val DARK = ThemeColors(
            background = Color(0xFF262A44),
            surface = Color(0xFF363A5E),
            outline = Color.White.copy(alpha = 0.04f),
            border = Color(0xFF4B4A6E),
            primaryText = Color(0xFF5A4436),
            secondaryText = Color(0xFF433228),
            accent = Color(0xFF141C34),
            highlight = Color(0xFF2E2C58),
            shadow = Color(0xFFEDE4D6),
        )

        /**
         * These eight constants stand apart from both sets and belong to neither, so switching
         * between LIGHT and DARK leaves them unchanged.
         */
        val accentWarm = Color(0xFFFFF1C1)
        val accentBright = Color(0xFFFFF1C8)
        val mistGrey = Color(0xFFE9544F)
        val seaTeal = Color(0xFF8C8172)
        val pinkBlush = Color(0xFFF3AC9B)
        val plumMist = Color(0xFF6F7B75)
        val fernGreen = Color(0xFFD9C9B3)
        val mauveHaze = Color(0xFFCDA148)
    }
}
