/*
 * Holds three Long colours for a collection table and gives the class value semantics. Equality,
 * hash and text form are each built field by field through t1_2 helpers, in the order title,
 * description, icon.
 */
package app.ui.tables

import u1.t1_2

class CollectionTableColors internal constructor(
    val titleColor: Long,
    val descriptionColor: Long,
    val iconColor: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionTableColors) return false

        // Fields are checked in declared order, and the first mismatch returns false without
        // checking the rest.
        if (!t1_2.q(titleColor, other.titleColor)) return false
        if (!t1_2.q(descriptionColor, other.descriptionColor)) return false
        if (!t1_2.q(iconColor, other.iconColor)) return false

        return true
    }

    /**
     * Folds the field hashes as (h(title) * 31 + h(description)) * 31 + h(icon), and Int overflow
     * wraps silently.
     */
    override fun hashCode(): Int {
        var result = t1_2.w(titleColor)
        result = 31 * result + t1_2.w(descriptionColor)
        result = 31 * result + t1_2.w(iconColor)
        return result
    }

    override fun toString(): String {
        return "CollectionTableColors(" +
                "collectionTableTitleColor=${t1_2.x(titleColor)}, " +
                "collectionTableDescriptionColor=${t1_2.x(descriptionColor)}, " +
                "collectionTableIconColor=${t1_2.x(iconColor)}" +
                ")"
    }
}
