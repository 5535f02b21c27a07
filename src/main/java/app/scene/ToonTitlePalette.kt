/*
 * Holds the four colors of a title face and compares them by value. The companion supplies one
 * fixed default or builds a palette from a ColorScheme2, and equals, hashCode and toString all
 * cover the same four fields.
 */
package app.scene

import androidx.compose.ui.graphics.Color
import ui.theme.ColorScheme2

class ToonTitlePalette(
    val faceTop: Color,
    val faceBottom: Color,
    val side: Color,
    val ink: Color,
) {
    companion object PaletteFactory {
        private val DEFAULT: ToonTitlePalette = ToonTitlePalette(
            faceTop = Color(0xFFFFFFFF),
            faceBottom = Color(0xFFFFE3BF),
            side = Color(0xFFE2531F),
            ink = Color(0xFF9E2F0E)
        )

        /**
         * Returns the same shared instance on every call.
         */
        val default: ToonTitlePalette
            get() = DEFAULT

        /**
         * faceTop is always white; only the other three colors follow the tone.
         */
        fun fromTone(tone: ColorScheme2): ToonTitlePalette = ToonTitlePalette(
            faceTop = Color.White,
            faceBottom = tone.faceBottom(),
            side = tone.side(),
            ink = tone.ink()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ToonTitlePalette) {
            return false
        }
        if (faceTop != other.faceTop) {
            return false
        }
        if (faceBottom != other.faceBottom) {
            return false
        }
        if (side != other.side) {
            return false
        }
        if (ink != other.ink) {
            return false
        }
        return true
    }

    /**
     * Folds the fields with multiplier 31 in the same order that equals compares them, so equal
     * palettes hash alike.
     */
    override fun hashCode(): Int = (((faceTop.hashCode() * 31 + faceBottom.hashCode()) * 31 + side.hashCode()) * 31 + ink.hashCode())

    override fun toString(): String = ("ToonTitlePalette(faceTop=" + faceTop + ", faceBottom=" + faceBottom + ", side=" + side + ", ink=" + ink + ")")
}
