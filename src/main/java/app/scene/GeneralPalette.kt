/*
 * Holds every color the scene draws with, plus the lantern's glow strength, as one immutable data
 * class with two ready-made instances: LIGHT for day and DARK for night, which sets isNight. Both
 * instances fill the same fields, so code reading a palette can take either one without checking
 * which it holds. Because it is a data class, a variant can be made with copy by changing single
 * fields. The meadow field is not a plain Color but a ToneLookup taken from SceneColors:
 * skyGradient by day and skyLow by night.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * The colors of the scene, in a day and a night variant.
 */
data class GeneralPalette(
    val isNight: Boolean,
    val meadow: ToneLookup,
    val wood: Color,
    val woodShade: Color,
    val woodLight: Color,
    val stone: Color,
    val signs: List<Color>,
    val icon: Color,
    val iron: Color,
    val lantern: Color,
    // strength of the lantern's glow
    val glow: Float,
    val mailbox: Color,
    val mailboxShade: Color,
    val mailboxLight: Color,
    val flag: Color,
    val paper: Color,
    val paperShade: Color,
    val airmail: List<Color>,
    val wall: Color,
    val wallShade: Color,
    val roof: Color,
    val roofShade: Color,
    val window: Color,
    val cable: Color,
    val cabin: Color,
    val balloon: List<Color>,
    val puff: Color,
    val firefly: Color,
    val ink: Color,
    val sparkle: Color,
) {
    /**
     * The two presets give lists of the same length for each list field: four signs colors, two
     * airmail colors and four balloon colors. An index that is valid for a list in one palette is
     * therefore valid for the same list in the other.
     */
    companion object {
        /**
         * Day preset. Its glow is 0f, so the lantern glow has no strength here even though a
         * lantern color is still given.
         */
        val LIGHT = GeneralPalette(
            isNight = false,
            meadow = SceneColors.skyGradient,
            wood = Color(0xFFC99A72),
            woodShade = Color(0xFF9C6E4C),
            woodLight = Color(0xFFE4C29C),
            stone = Color(0xFFB9B3C6),
            signs = listOf(
                Color(0xFF5B8FD9),
                Color(0xFFE8685A),
                Color(0xFF3DAE8E),
                Color(0xFFE3A53A),
            ),
            icon = Color(0xFFFFF6E3),
            iron = Color(0xFF4A4A55),
            lantern = Color(0xFFFFF1C9),
            glow = 0f,
            mailbox = Color(0xFF3F8FD2),
            mailboxShade = Color(0xFF2C6BA3),
            mailboxLight = Color(0xFF86BDEA),
            flag = Color(0xFFEF5B4F),
            paper = Color(0xFFFFFDF7),
            paperShade = Color(0xFFE3DCCB),
            airmail = listOf(
                Color(0xFFEF5B4F),
                Color(0xFF3F6FD2),
            ),
            wall = Color(0xFFFFF3E0),
            wallShade = Color(0xFFE6D3B8),
            roof = Color(0xFFE0624F),
            roofShade = Color(0xFFB8473A),
            window = Color(0xFF6E8BB8),
            cable = Color(0xFF5D6478),
            cabin = Color(0xFFE0524A),
            balloon = listOf(
                Color(0xFFF07A62),
                Color(0xFFF6C343),
                Color(0xFF52C7A9),
                Color(0xFF7FB8E0),
            ),
            puff = Color.White,
            firefly = Color(0xFFFFE27A),
            ink = Color(0xFF2B3A35),
            sparkle = Color(0xFFFFE69A),
        )

        /**
         * Night preset. Its glow rises to 0.8f. Its window color is the same value as its lantern
         * color, 0xFFFFD98A, so windows and lantern share one tone at night. Its firefly color is
         * identical to the one in LIGHT, so fireflies look the same in both palettes.
         */
        val DARK = GeneralPalette(
            isNight = true,
            meadow = SceneColors.skyLow,
            wood = Color(0xFF86708A),
            woodShade = Color(0xFF5E4E66),
            woodLight = Color(0xFFA48EAA),
            stone = Color(0xFF6E6C9A),
            signs = listOf(
                Color(0xFF4D72BE),
                Color(0xFFBE5A6E),
                Color(0xFF348A7C),
                Color(0xFFBE8E3E),
            ),
            icon = Color(0xFFEDEBF7),
            iron = Color(0xFF2A2A44),
            lantern = Color(0xFFFFD98A),
            glow = 0.8f,
            mailbox = Color(0xFF3A62A8),
            mailboxShade = Color(0xFF29488A),
            mailboxLight = Color(0xFF6286C8),
            flag = Color(0xFFD8566A),
            paper = Color(0xFFDCDDF2),
            paperShade = Color(0xFFA9ACD0),
            airmail = listOf(
                Color(0xFFD8566A),
                Color(0xFF5A7AD8),
            ),
            wall = Color(0xFF8E8BB8),
            wallShade = Color(0xFF6F6C9C),
            roof = Color(0xFF9A4A62),
            roofShade = Color(0xFF7A3A52),
            window = Color(0xFFFFD98A),
            cable = Color(0xFF8D94C4),
            cabin = Color(0xFFB8566A),
            balloon = listOf(
                Color(0xFFC2604F),
                Color(0xFFD9B04A),
                Color(0xFF3E9A86),
                Color(0xFF5A86B8),
            ),
            puff = Color(0xFFC9D2F2),
            firefly = Color(0xFFFFE27A),
            ink = Color(0xFF0F1440),
            sparkle = Color(0xFFFFF3C4),
        )
    }
}
