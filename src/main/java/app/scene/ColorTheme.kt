/*
 * Holds each badge color as a Compose Color built from an ARGB hex value. Every value here has
 * alpha FF, fully opaque, apart from flagWhite, which reuses Color.White.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * The badge palette of BadgeDrawer, by name. ColorTheme.java holds the same values under numbers
 * (color01...color38); the names here are read from where BadgeDrawer draws them.
 */
object ColorTheme {
    /**
     * Several names share a value, such as franceBlue, ukBlue, taegeukLower and portugalShield;
     * each is a separate val, so changing one leaves the others as they are.
     */
    val duotoneShadow = Color(0xFF8A6A45)
    val duotoneHighlight = Color(0xFFCDBBA3)
    val flagWhite = Color.White
    val spainRed = Color(0xFFC8242B)
    val spainYellow = Color(0xFFF6C52F)
    val franceBlue = Color(0xFF2A56B8)
    val franceRed = Color(0xFFE8454B)
    val italyGreen = Color(0xFF2FA35B)
    val italyRed = Color(0xFFDC3F45)
    val germanyBlack = Color(0xFF2A2A2E)
    val germanyRed = Color(0xFFDD2B2B)
    val germanyGold = Color(0xFFF7C933)
    val portugalGreen = Color(0xFF1F8A4C)
    val portugalRed = Color(0xFFE23B3B)
    val portugalGold = Color(0xFFF7C933)
    val ukBlue = Color(0xFF2A56B8)
    val ukRed = Color(0xFFD62F45)
    val taegeukLower = Color(0xFF2A56B8)
    val taegeukUpper = Color(0xFFD62F45)
    val japanRed = Color(0xFFD62F45)
    val portugalShield = Color(0xFF2A56B8)
    val trigramColor = Color(0xFF2A2A2E)
    val flameOuter = Color(0xFFFF9A1F)
    val flameInner = Color(0xFFFFD43A)
    /**
     * A dark shade used for the flag's shadow, apart from the lighter duotone pair above.
     */
    val flagShadow = Color(0xFF66260D)
    val bubbleBottom = Color(0xFFFFA629)
    val bubbleHighlight = Color(0xFFFFF29E)
    val bubbleTop = Color(0xFFFFD94D)
    val speakerColor = Color(0xFF24513A)
}
