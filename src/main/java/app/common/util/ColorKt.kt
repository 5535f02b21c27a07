/*
 * Converts color strings to ColorSpec values and back, and turns any spec into an Android color
 * int, a Compose Color or that Color's packed long. Parsing goes by length alone. Serialize sends
 * a Computed int through an eight-digit hex Hex. Every Compose conversion goes through toColorInt.
 */
package app.common.util

import android.content.Context
import android.graphics.Color

fun ColorSpec.Companion.white(): ColorSpec = ColorSpec.Hex("#FFFFFFFF")

/**
 * For example, "#FF0000" (7 chars) becomes Hex, while "#FF000080" (9 chars) becomes
 * Serialized("#FF0000", "80").
 */
fun String.toColorSpec(): ColorSpec = when {

    length == 7 -> {
        ColorSpec.Hex(this)
    }

    length == 9 -> {
        val hex = substring(0, 7)
        val alpha = substring(7, 9)
        ColorSpec.Serialized(hex, alpha)
    }

    else -> {
        // Any other length, including an empty string, falls back to fully transparent black.
        ColorSpec.Hex("#00000000")
    }
}

fun ColorSpec.serialize(): String {
    return when (this) {
        is ColorSpec.Serialized -> toCombinedString().uppercase()
        is ColorSpec.Hex -> toRgbaHex().uppercase()
        is ColorSpec.Computed -> "#${String.format("%08x", color)}".toHexColor().serialize()
        else -> throw IllegalArgumentException("Cannot serialize ${this::class.java.simpleName} into string")
    }
}

fun ColorSpec.toColorInt(context: Context): Int {
    return when (this) {
        is ColorSpec.Computed -> color
        is ColorSpec.Hex -> Color.parseColor(color)
        is ColorSpec.Serialized -> Color.parseColor(toArgbString())
    }
}

fun ColorSpec.toLongColor(context: Context): Long = androidx.compose.ui.graphics.Color(toColorInt(context)).value.toLong()

fun String.toHexColor(): ColorSpec.Hex = ColorSpec.Hex(this)

fun ColorSpec.toColor(context: Context): androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color(toColorInt(context))
