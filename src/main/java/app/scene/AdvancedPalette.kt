/*
 * Holds every colour and effect level for one rendering of the advanced scene as an immutable data
 * class, with two fixed presets, DAY and NIGHT, in its companion. A caller picks one preset, or
 * derives a variant with the generated copy, and reads fields by role. isNight travels with the
 * colours, so the flag and the values it describes stay together wherever a palette is passed. The
 * list fields have the same lengths in both presets: four balloon, three aurora, four fireworks
 * and five confetti colours. Any position that is valid in one preset's list is therefore valid in
 * the other's.
 */
package app.scene

import androidx.compose.ui.graphics.Color

// -----------------------------------------------------------------------------
// Advanced engine: the full refined palette, in a day and a night variant.
// -----------------------------------------------------------------------------

data class AdvancedPalette(
    val isNight: Boolean,
    val sky: TopicSkyColors,
    val horizon: Color, val farPeak: Color, val farPeakShade: Color, val farSnow: Color,
    val cloudSea: Color, val cloudSeaShade: Color, val cloudSeaLight: Color,
    val rock: Color, val rockShade: Color, val rockLight: Color, val snow: Color,
    val snowShade: Color, val pole: Color, val flag: Color, val flagShade: Color,
    val podium: Color, val podiumSide: Color, val podiumTop: Color, val podiumMark: Color,
    val gold: Color, val goldShade: Color, val goldLight: Color, val ribbon: Color,
    val ribbonShade: Color, val dome: Color, val domeShade: Color,
    val domeSlit: Color, val scope: Color, val scopeShade: Color,
    val balloon: List<Color>, val basket: Color, val basketShade: Color, val rope: Color,
    val aurora: List<Color>, val auroraStrength: Float,
    val fireworks: List<Color>, val confetti: List<Color>,
    val ink: Color, val glow: Float, val sparkle: Color,
) {
    /**
     * Both presets are built once, when the companion is first initialised, and the same two
     * instances are returned on every access afterwards. Each field is a val holding a Color, a
     * Float, a Boolean or a read-only List. Equality between palettes is by value, and DAY and
     * NIGHT always differ at least in isNight.
     */
    companion object {
        /**
         * Day variant. auroraStrength and glow are both 0f here, against 0.55f and 0.6f in NIGHT.
         * pole and rope share one literal, and sparkle repeats goldLight. These are separate
         * values, so edit both to keep them matched. cloudSeaLight and snow come from Color.White
         * rather than a literal.
         */
        val DAY = AdvancedPalette(
            isNight = false,
            sky = TopicSkyColors(
                Color(0xFF8CC3EE), Color(0xFFFFD8B4), Color(0xFFFFD27A),
                Color(0xFFF7A85B), Color(0xFFFFF6EE), Color(0xFFF6D6C6),
            ),
            horizon = Color(0xFFFFC7A1),
            farPeak = Color(0xFFB4A6D6),
            farPeakShade = Color(0xFF9A8BC4),
            farSnow = Color(0xFFFFF1EA),
            cloudSea = Color(0xFFFFF3EC),
            cloudSeaShade = Color(0xFFF4D2C6),
            cloudSeaLight = Color.White,
            rock = Color(0xFFA89BBE),
            rockShade = Color(0xFF8B7DA4),
            rockLight = Color(0xFFC6BBD8),
            snow = Color.White,
            snowShade = Color(0xFFE4E3F2),
            pole = Color(0xFF6B5A4E),
            flag = Color(0xFFEF5B4F),
            flagShade = Color(0xFFC63E37),
            podium = Color(0xFFFFF6E3),
            podiumSide = Color(0xFFE8D2AC),
            podiumTop = Color(0xFFFFFCF4),
            podiumMark = Color(0xFFC9A66B),
            gold = Color(0xFFF6C343),
            goldShade = Color(0xFFD59A1E),
            goldLight = Color(0xFFFFE69A),
            ribbon = Color(0xFF7C8CE8),
            ribbonShade = Color(0xFF5A68C6),
            dome = Color(0xFFF5F1FA),
            domeShade = Color(0xFFD7D0E6),
            domeSlit = Color(0xFF4A4370),
            scope = Color(0xFF6E7FD6),
            scopeShade = Color(0xFF4E5DB4),
            balloon = listOf(
                Color(0xFFF07A62), Color(0xFFF6C343),
                Color(0xFF52C7A9), Color(0xFF7FB8E0),
            ),
            basket = Color(0xFFC58B5E),
            basketShade = Color(0xFF9C6942),
            rope = Color(0xFF6B5A4E),
            aurora = listOf(
                Color(0xFF7EF2C8), Color(0xFF8FD3FF), Color(0xFFC9A6FF),
            ),
            auroraStrength = 0f,
            fireworks = listOf(
                Color(0xFFFFD54A), Color(0xFFFF8A65),
                Color(0xFF7FDBC0), Color(0xFFB79CFF),
            ),
            confetti = listOf(
                Color(0xFFEF5B4F), Color(0xFFF6C343),
                Color(0xFF52C7A9), Color(0xFF7C8CE8), Color(0xFFFF9FC4),
            ),
            ink = Color(0xFF2B3A35),
            glow = 0f,
            sparkle = Color(0xFFFFE69A),
        )

        /**
         * Night variant, where auroraStrength is 0.55f and glow is 0.6f; DAY has 0f for both.
         * Several literals repeat others instead of referencing them. ink matches the first sky
         * colour, sparkle matches the third sky colour, and rope matches snowShade, so editing one
         * of these leaves its twin unchanged. scope also reuses the literal of DAY's ribbonShade.
         * Unlike DAY, every colour here is a hex literal, including cloudSeaLight and snow.
         */
        val NIGHT = AdvancedPalette(
            isNight = true,
            sky = TopicSkyColors(
                Color(0xFF0F1440), Color(0xFF3B3A86), Color(0xFFFFF3C4),
                Color(0xFFE9D99A), Color(0xFF5A62A8), Color(0xFF444B8E),
            ),
            horizon = Color(0xFF4E4A99),
            farPeak = Color(0xFF39407E),
            farPeakShade = Color(0xFF2F356C),
            farSnow = Color(0xFFB8C0EA),
            cloudSea = Color(0xFF5C64A8),
            cloudSeaShade = Color(0xFF474E90),
            cloudSeaLight = Color(0xFF7A82C2),
            rock = Color(0xFF4A4A85),
            rockShade = Color(0xFF3C3C72),
            rockLight = Color(0xFF5C5C98),
            snow = Color(0xFFC9D2F2),
            snowShade = Color(0xFF9DA8D8),
            pole = Color(0xFF3E3446),
            flag = Color(0xFFE07A86),
            flagShade = Color(0xFFB65A68),
            podium = Color(0xFF8E8BB8),
            podiumSide = Color(0xFF6F6C9C),
            podiumTop = Color(0xFFA6A3CC),
            podiumMark = Color(0xFFD9C27A),
            gold = Color(0xFFF2CE5A),
            goldShade = Color(0xFFC79A2C),
            goldLight = Color(0xFFFFE9A6),
            ribbon = Color(0xFF6E7BD0),
            ribbonShade = Color(0xFF5360B0),
            dome = Color(0xFF9C97C6),
            domeShade = Color(0xFF7F79AE),
            domeSlit = Color(0xFFFFD98A),
            scope = Color(0xFF5A68C6),
            scopeShade = Color(0xFF4450A6),
            balloon = listOf(
                Color(0xFFC2604F), Color(0xFFD9B04A),
                Color(0xFF3E9A86), Color(0xFF5A86B8),
            ),
            basket = Color(0xFF6E5044),
            basketShade = Color(0xFF553C33),
            rope = Color(0xFF9DA8D8),
            aurora = listOf(
                Color(0xFF6EF0C0), Color(0xFF7CC8FF), Color(0xFFB998FF),
            ),
            auroraStrength = 0.55f,
            fireworks = listOf(
                Color(0xFFFFE27A), Color(0xFFFF9F7A),
                Color(0xFF8EF0D2), Color(0xFFC6B0FF),
            ),
            confetti = listOf(
                Color(0xFFE07A86), Color(0xFFF2D27A),
                Color(0xFF6ED2B8), Color(0xFF9FA8F0), Color(0xFFFFB3D0),
            ),
            ink = Color(0xFF0F1440),
            glow = 0.6f,
            sparkle = Color(0xFFFFF3C4),
        )
    }
}
