package app.scene

import u1.t1_2
import u1.v1_2

/**
 * The private constructor limits instances to LIGHT and DARK.
 */
class ThemeColors private constructor(
    val background: Long,
    val surface: Long,
    val outline: Long,
    val border: Long,
    val primaryText: Long,
    val secondaryText: Long,
    val accent: Long,
    val highlight: Long,
    val shadow: Long,
) {
    companion object {
        /**
         * LIGHT and DARK set the same nine fields. Only outline is derived from t1_2.b.i(), at
         * 0.28f here and 0.04f in DARK; the rest are literals.
         */
        val LIGHT = ThemeColors(
            background = v1_2.d(0xFFFBEBD8),
            surface = v1_2.d(0xFFF6DCC2),
            outline = t1_2.o(t1_2.b.i(), 0.28f, 0f, 0f, 0f, 14, null),
            border = v1_2.d(0xFFEED3B4),
            primaryText = v1_2.d(0xFFD9A877),
            secondaryText = v1_2.d(0xFFC48F5F),
            accent = v1_2.d(0xFFA9D4EE),
            highlight = v1_2.d(0xFFE4F3FA),
            shadow = v1_2.d(0xFFFDFAF5),
        )

        val DARK = ThemeColors(
            background = v1_2.d(0xFF262A44),
            surface = v1_2.d(0xFF363A5E),
            outline = t1_2.o(t1_2.b.i(), 0.04f, 0f, 0f, 0f, 14, null),
            border = v1_2.d(0xFF4B4A6E),
            primaryText = v1_2.d(0xFF5A4436),
            secondaryText = v1_2.d(0xFF433228),
            accent = v1_2.d(0xFF141C34),
            highlight = v1_2.d(0xFF2E2C58),
            shadow = v1_2.d(0xFFEDE4D6),
        )

        /**
         * These values are not fields of ThemeColors, so they are shared by both themes.
         */
        val accentWarm = v1_2.d(0xFFFFF1C1)
        val accentBright = v1_2.d(0xFFFFF1C8)
        val mistGrey = v1_2.d(0xFFE9544F)
        val seaTeal = v1_2.d(0xFF8C8172)
        val pinkBlush = v1_2.d(0xFFF3AC9B)
        val plumMist = v1_2.d(0xFF6F7B75)
        val fernGreen = v1_2.d(0xFFD9C9B3)
        val mauveHaze = v1_2.d(0xFFCDA148)
    }
}
