package app.view.components

import s0.u0_2

// Colors are held as packed Long values.
class CollectionTableColors(
    private val titleColor: Long,
    private val descriptionColor: Long,
    private val iconColor: Long
) {

    fun getDescriptionColor(): Long {
        return descriptionColor
    }

    fun getIconColor(): Long {
        return iconColor
    }

    fun getTitleColor(): Long {
        return titleColor
    }

    /**
     * All three colors count toward equality; a new field must be added here, in hashCode and in
     * toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionTableColors) return false
        if (!u0_2.q(titleColor, other.titleColor)) return false
        if (!u0_2.q(descriptionColor, other.descriptionColor)) return false
        if (!u0_2.q(iconColor, other.iconColor)) return false
        return true
    }

    /**
     * For hashes 1, 2, 3 this yields (1*31+2)*31+3 = 1026; swapping fields changes the result.
     */
    override fun hashCode(): Int {
        return (u0_2.w(titleColor) * 31 + u0_2.w(descriptionColor)) * 31 + u0_2.w(iconColor)
    }

    /**
     * Labels carry a collectionTable prefix that the property names lack.
     */
    override fun toString(): String {
        return "CollectionTableColors(collectionTableTitleColor=" + u0_2.x(titleColor) + ", collectionTableDescriptionColor=" +
                u0_2.x(descriptionColor) + ", collectionTableIconColor=" + u0_2.x(iconColor) + ")"
    }
}
