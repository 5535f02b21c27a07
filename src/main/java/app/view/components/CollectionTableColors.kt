/*
 * Bundles three packed colors for a collection table and gives them value semantics. equals,
 * hashCode and toString rebuild a Compose Color from each Long, reinterpreted as ULong.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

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
     * Compares the fields one by one and returns false at the first mismatch. Color wraps the
     * ULong bits, so this gives the same result as comparing the raw Longs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionTableColors) return false
        if (Color(titleColor.toULong()) != Color(other.titleColor.toULong())) return false
        if (Color(descriptionColor.toULong()) != Color(other.descriptionColor.toULong())) return false
        if (Color(iconColor.toULong()) != Color(other.iconColor.toULong())) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the three hashes with multiplier 31, in the same field order as equals, so equal
        // objects hash alike.
        return (Color(titleColor.toULong()).hashCode() * 31 + Color(descriptionColor.toULong()).hashCode()) * 31 + Color(iconColor.toULong()).hashCode()
    }

    override fun toString(): String {
        return "CollectionTableColors(collectionTableTitleColor=" + Color(titleColor.toULong()) + ", collectionTableDescriptionColor=" +
                Color(descriptionColor.toULong()) + ", collectionTableIconColor=" + Color(iconColor.toULong()) + ")"
    }
}
