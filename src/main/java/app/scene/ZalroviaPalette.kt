/*
 * Groups every color used to paint the figure into one immutable value, so a renderer takes a
 * single palette and a caller can swap the whole scheme at once. The first twenty-six colors must
 * be supplied, while the accent colors after them carry defaults, so a custom palette needs only
 * the core shades. Being a data class, a variant can be built from another palette with copy,
 * changing only the fields that differ.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/** Color palette for the Zalrovia figure. */
data class ZalroviaPalette(
    val body: Color, val bodyShade: Color, val bodyLight: Color, val bodyDeep: Color,
    val lid: Color, val belly: Color, val bellyShade: Color,
    val bandTop: Color, val bandNear: Color, val bandFar: Color, val wingTip: Color,
    val crestFront: Color, val crestBack: Color,
    val beak: Color, val beakShade: Color, val beakShine: Color,
    val cere: Color, val jaw: Color, val jawRim: Color, val mouth: Color, val tongue: Color,
    val feet: Color, val feetShade: Color, val claw: Color,
    val pupil: Color, val pupilGlow: Color,
    val flush: Color = Color(0xFFB80F2E),
    val heartEyes: Color = Color(0xFFFF4D73),
    val tearLine: Color = Color(0xFF7CCBFF),
    val water: Color = Color(0xFF93D5FF),
    val waterShade: Color = Color(0xFF58B1F0),
    val dust: Color = Color(0xFFE3DCCD),
    val dustShade: Color = Color(0xFFC9BFAB),
    val heart: Color = Color(0xFFFF4D73),
    val heartLight: Color = Color(0xFFFF8FA8),
    val highlight: Color = Color.White,
    val shadow: Color = Color.Black
) {
    companion object {
        /**
         * Supplies exactly the twenty-six required colors and leaves every defaulted accent, such
         * as flush, water and heart, at its declared value; Default.copy(...) derives a variant
         * without repeating the rest.
         */
        val Default = ZalroviaPalette(
            body = Color(0xFFFFD23F),
            bodyShade = Color(0xFFF2B21D),
            bodyLight = Color(0xFFFFE88A),
            bodyDeep = Color(0xFFD9960F),
            lid = Color(0xFFFFDB5C),
            belly = Color(0xFFFFF3B8),
            bellyShade = Color(0xFFFCE08A),
            bandTop = Color(0xFFFFE066),
            bandNear = Color(0xFFF7BE2A),
            bandFar = Color(0xFFE9A31C),
            wingTip = Color(0xFFCC8612),
            crestFront = Color(0xFFFFE88A),
            crestBack = Color(0xFFF2B21D),
            beak = Color(0xFFF9B48C),
            beakShade = Color(0xFFEB9468),
            beakShine = Color.White,
            cere = Color(0xFFF9C6A4),
            jaw = Color(0xFF6A3B36),
            jawRim = Color(0xFF8A534B),
            mouth = Color(0xFF8E2F3A),
            tongue = Color(0xFFFF8FA3),
            feet = Color(0xFFF2A07C),
            feetShade = Color(0xFFDD8660),
            claw = Color(0xFFB5603F),
            pupil = Color(0xFF241C22),
            pupilGlow = Color(0xFF7A5A2A)
        )
    }
}
