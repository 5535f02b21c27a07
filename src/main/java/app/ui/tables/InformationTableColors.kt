/*
 * Holds four Long colours for an information table and compares, hashes and prints them field by
 * field through t1_2 helpers, in the order title, description, divider, indicator. The description
 * colour is private, so callers cannot read it, yet it still counts in equality, the hash and the
 * text form.
 */
package app.ui.tables

import u1.t1_2

class InformationTableColors internal constructor(
    val titleColor: Long,
    private val descriptionColor: Long,
    val dividerColor: Long,
    val indicatorColor: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InformationTableColors) return false

        if (!t1_2.q(titleColor, other.titleColor)) return false
        if (!t1_2.q(descriptionColor, other.descriptionColor)) return false
        if (!t1_2.q(dividerColor, other.dividerColor)) return false
        if (!t1_2.q(indicatorColor, other.indicatorColor)) return false

        return true
    }

    /**
     * Same multiply-by-31 fold as the other colour holders, over four fields here.
     */
    override fun hashCode(): Int {
        var result = t1_2.w(titleColor)
        result = 31 * result + t1_2.w(descriptionColor)
        result = 31 * result + t1_2.w(dividerColor)
        result = 31 * result + t1_2.w(indicatorColor)
        return result
    }

    override fun toString(): String {
        // The printed labels differ from the property names; only indicatorColor keeps its own
        // name.
        return "InformationTableColors(" +
                "informationTableTitleColor=${t1_2.x(titleColor)}, " +
                "informationTableDescriptionColor=${t1_2.x(descriptionColor)}, " +
                "informationTableDividerColor=${t1_2.x(dividerColor)}, " +
                "indicatorColor=${t1_2.x(indicatorColor)}" +
                ")"
    }
}
