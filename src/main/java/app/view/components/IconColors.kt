/*
 * Holds one packed Long color for the main menu icon and gives it value semantics. equals,
 * hashCode and toString wrap it in a Compose Color.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

// Colors are held as packed Long values.
class IconColors(private val mainMenuIconColor: Long) {

    fun getMainMenuIconColor(): Long {
        return mainMenuIconColor
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconColors) return false
        // toULong keeps the bit pattern, so Longs with the top bit set also compare by their exact
        // bits.
        if (Color(mainMenuIconColor.toULong()) != Color(other.mainMenuIconColor.toULong())) return false
        return true
    }

    override fun hashCode(): Int {
        return Color(mainMenuIconColor.toULong()).hashCode()
    }

    override fun toString(): String {
        return "IconColors(mainMenuIconColor=" + Color(mainMenuIconColor.toULong()) + ")"
    }
}
