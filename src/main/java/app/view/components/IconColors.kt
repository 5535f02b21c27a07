package app.view.components

import s0.u0_2

// Colors are held as packed Long values.
class IconColors(private val mainMenuIconColor: Long) {

    fun getMainMenuIconColor(): Long {
        return mainMenuIconColor
    }

    /**
     * Equality rests only on mainMenuIconColor, matching hashCode, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconColors) return false
        if (!u0_2.q(mainMenuIconColor, other.mainMenuIconColor)) return false
        return true
    }

    /**
     * With a single field, its hash is used directly, with no 31 multiplier.
     */
    override fun hashCode(): Int {
        return u0_2.w(mainMenuIconColor)
    }

    override fun toString(): String {
        return "IconColors(mainMenuIconColor=" + u0_2.x(mainMenuIconColor) + ")"
    }
}
