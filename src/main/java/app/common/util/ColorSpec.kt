/*
 * Holds a color as a packed int, as a hex string, or as a color with a separate alpha string, with
 * helpers that move the alpha to the front or the back.
 */
package app.common.util

sealed class ColorSpec {
    companion object {}

    data class Computed(val color: Int) : ColorSpec()

    data class Hex(val color: String) : ColorSpec() {
        /**
         * A 9-character value such as "#80FF0000" becomes "#FF000080". Other lengths are returned
         * unchanged.
         */
        fun toRgbaHex(): String {
            return if (color.length == 9)
                "#" + color.substring(3, color.length) + color.substring(1, 3)
            else color
        }
    }

    data class Serialized(val color: String, val alpha: String) : ColorSpec() {
        /**
         * Color "#FF0000" with alpha "80" gives "#80FF0000".
         */
        fun toArgbString(): String {
            return "${color.substring(0, 1)}$alpha${color.substring(1, color.length)}"
        }

        fun toCombinedString(): String {
            return "$color$alpha"
        }
    }
}
