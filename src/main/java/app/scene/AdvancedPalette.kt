package app.scene

import u1.t1_2
import u1.v1_2

// -----------------------------------------------------------------------------
// Advanced engine: the full refined palette, in a day and a night variant.
// -----------------------------------------------------------------------------

data class AdvancedPalette(
    val isNight: Boolean,
    val sky: TopicSkyColors,
    val horizon: t1_2, val farPeak: t1_2, val farPeakShade: t1_2, val farSnow: t1_2,
    val cloudSea: t1_2, val cloudSeaShade: t1_2, val cloudSeaLight: t1_2,
    val rock: t1_2, val rockShade: t1_2, val rockLight: t1_2, val snow: t1_2,
    val snowShade: t1_2, val pole: t1_2, val flag: t1_2, val flagShade: t1_2,
    val podium: t1_2, val podiumSide: t1_2, val podiumTop: t1_2, val podiumMark: t1_2,
    val gold: t1_2, val goldShade: t1_2, val goldLight: t1_2, val ribbon: t1_2,
    val ribbonShade: t1_2, val dome: t1_2, val domeShade: t1_2,
    val domeSlit: t1_2, val scope: t1_2, val scopeShade: t1_2,
    val balloon: List<t1_2>, val basket: t1_2, val basketShade: t1_2, val rope: t1_2,
    val aurora: List<t1_2>, val auroraStrength: Float,
    val fireworks: List<t1_2>, val confetti: List<t1_2>,
    val ink: t1_2, val glow: Float, val sparkle: t1_2,
) {
    /**
     * DAY and NIGHT keep the same shape. Every list field has the same length in both: balloon 4,
     * aurora 3, fireworks 4 and confetti 5. TopicSkyColors gets six positional colours in the same
     * order in both. So swapping variants changes colours, never counts or slot meanings.
     */
    companion object {
        /**
         * Day variant. auroraStrength and glow are both 0f here, against 0.55f and 0.6f in NIGHT.
         * pole and rope share one literal, and sparkle repeats goldLight. These are separate
         * values, so edit both to keep them matched. cloudSeaLight and snow come from t1_2.b.i()
         * rather than a literal.
         */
        val DAY = AdvancedPalette(
            isNight = false,
            sky = TopicSkyColors(
                v1_2.d(0xFF8CC3EE), v1_2.d(0xFFFFD8B4), v1_2.d(0xFFFFD27A),
                v1_2.d(0xFFF7A85B), v1_2.d(0xFFFFF6EE), v1_2.d(0xFFF6D6C6),
            ),
            horizon = v1_2.d(0xFFFFC7A1),
            farPeak = v1_2.d(0xFFB4A6D6),
            farPeakShade = v1_2.d(0xFF9A8BC4),
            farSnow = v1_2.d(0xFFFFF1EA),
            cloudSea = v1_2.d(0xFFFFF3EC),
            cloudSeaShade = v1_2.d(0xFFF4D2C6),
            cloudSeaLight = t1_2.b.i(),
            rock = v1_2.d(0xFFA89BBE),
            rockShade = v1_2.d(0xFF8B7DA4),
            rockLight = v1_2.d(0xFFC6BBD8),
            snow = t1_2.b.i(),
            snowShade = v1_2.d(0xFFE4E3F2),
            pole = v1_2.d(0xFF6B5A4E),
            flag = v1_2.d(0xFFEF5B4F),
            flagShade = v1_2.d(0xFFC63E37),
            podium = v1_2.d(0xFFFFF6E3),
            podiumSide = v1_2.d(0xFFE8D2AC),
            podiumTop = v1_2.d(0xFFFFFCF4),
            podiumMark = v1_2.d(0xFFC9A66B),
            gold = v1_2.d(0xFFF6C343),
            goldShade = v1_2.d(0xFFD59A1E),
            goldLight = v1_2.d(0xFFFFE69A),
            ribbon = v1_2.d(0xFF7C8CE8),
            ribbonShade = v1_2.d(0xFF5A68C6),
            dome = v1_2.d(0xFFF5F1FA),
            domeShade = v1_2.d(0xFFD7D0E6),
            domeSlit = v1_2.d(0xFF4A4370),
            scope = v1_2.d(0xFF6E7FD6),
            scopeShade = v1_2.d(0xFF4E5DB4),
            balloon = listOf(
                v1_2.d(0xFFF07A62), v1_2.d(0xFFF6C343),
                v1_2.d(0xFF52C7A9), v1_2.d(0xFF7FB8E0),
            ),
            basket = v1_2.d(0xFFC58B5E),
            basketShade = v1_2.d(0xFF9C6942),
            rope = v1_2.d(0xFF6B5A4E),
            aurora = listOf(
                v1_2.d(0xFF7EF2C8), v1_2.d(0xFF8FD3FF), v1_2.d(0xFFC9A6FF),
            ),
            auroraStrength = 0f,
            fireworks = listOf(
                v1_2.d(0xFFFFD54A), v1_2.d(0xFFFF8A65),
                v1_2.d(0xFF7FDBC0), v1_2.d(0xFFB79CFF),
            ),
            confetti = listOf(
                v1_2.d(0xFFEF5B4F), v1_2.d(0xFFF6C343),
                v1_2.d(0xFF52C7A9), v1_2.d(0xFF7C8CE8), v1_2.d(0xFFFF9FC4),
            ),
            ink = v1_2.d(0xFF2B3A35),
            glow = 0f,
            sparkle = v1_2.d(0xFFFFE69A),
        )

        /**
         * Night variant, the only one with non-zero auroraStrength (0.55f) and glow (0.6f).
         * Several fields repeat other literals instead of referencing them. ink matches the first
         * sky colour, sparkle matches the third, and rope matches snowShade. Editing one leaves
         * its twin unchanged.
         */
        val NIGHT = AdvancedPalette(
            isNight = true,
            sky = TopicSkyColors(
                v1_2.d(0xFF0F1440), v1_2.d(0xFF3B3A86), v1_2.d(0xFFFFF3C4),
                v1_2.d(0xFFE9D99A), v1_2.d(0xFF5A62A8), v1_2.d(0xFF444B8E),
            ),
            horizon = v1_2.d(0xFF4E4A99),
            farPeak = v1_2.d(0xFF39407E),
            farPeakShade = v1_2.d(0xFF2F356C),
            farSnow = v1_2.d(0xFFB8C0EA),
            cloudSea = v1_2.d(0xFF5C64A8),
            cloudSeaShade = v1_2.d(0xFF474E90),
            cloudSeaLight = v1_2.d(0xFF7A82C2),
            rock = v1_2.d(0xFF4A4A85),
            rockShade = v1_2.d(0xFF3C3C72),
            rockLight = v1_2.d(0xFF5C5C98),
            snow = v1_2.d(0xFFC9D2F2),
            snowShade = v1_2.d(0xFF9DA8D8),
            pole = v1_2.d(0xFF3E3446),
            flag = v1_2.d(0xFFE07A86),
            flagShade = v1_2.d(0xFFB65A68),
            podium = v1_2.d(0xFF8E8BB8),
            podiumSide = v1_2.d(0xFF6F6C9C),
            podiumTop = v1_2.d(0xFFA6A3CC),
            podiumMark = v1_2.d(0xFFD9C27A),
            gold = v1_2.d(0xFFF2CE5A),
            goldShade = v1_2.d(0xFFC79A2C),
            goldLight = v1_2.d(0xFFFFE9A6),
            ribbon = v1_2.d(0xFF6E7BD0),
            ribbonShade = v1_2.d(0xFF5360B0),
            dome = v1_2.d(0xFF9C97C6),
            domeShade = v1_2.d(0xFF7F79AE),
            domeSlit = v1_2.d(0xFFFFD98A),
            scope = v1_2.d(0xFF5A68C6),
            scopeShade = v1_2.d(0xFF4450A6),
            balloon = listOf(
                v1_2.d(0xFFC2604F), v1_2.d(0xFFD9B04A),
                v1_2.d(0xFF3E9A86), v1_2.d(0xFF5A86B8),
            ),
            basket = v1_2.d(0xFF6E5044),
            basketShade = v1_2.d(0xFF553C33),
            rope = v1_2.d(0xFF9DA8D8),
            aurora = listOf(
                v1_2.d(0xFF6EF0C0), v1_2.d(0xFF7CC8FF), v1_2.d(0xFFB998FF),
            ),
            auroraStrength = 0.55f,
            fireworks = listOf(
                v1_2.d(0xFFFFE27A), v1_2.d(0xFFFF9F7A),
                v1_2.d(0xFF8EF0D2), v1_2.d(0xFFC6B0FF),
            ),
            confetti = listOf(
                v1_2.d(0xFFE07A86), v1_2.d(0xFFF2D27A),
                v1_2.d(0xFF6ED2B8), v1_2.d(0xFF9FA8F0), v1_2.d(0xFFFFB3D0),
            ),
            ink = v1_2.d(0xFF0F1440),
            glow = 0.6f,
            sparkle = v1_2.d(0xFFFFF3C4),
        )
    }
}
