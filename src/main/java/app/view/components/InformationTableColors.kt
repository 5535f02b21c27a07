package app.view.components

import s0.u0_2

// Colors are held as packed Long values.
class InformationTableColors(
    private val titleColor: Long,
    private val descriptionColor: Long,
    private val dividerColor: Long,
    private val indicatorColor: Long
) {
    fun getIndicatorColor(): Long {
        return indicatorColor
    }

    fun getDividerColor(): Long {
        return dividerColor
    }

    fun getTitleColor(): Long {
        return titleColor
    }

    /**
     * All four colors count, including descriptionColor, which has no getter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InformationTableColors) return false
        if (!u0_2.q(titleColor, other.titleColor)) return false
        if (!u0_2.q(descriptionColor, other.descriptionColor)) return false
        if (!u0_2.q(dividerColor, other.dividerColor)) return false
        if (!u0_2.q(indicatorColor, other.indicatorColor)) return false
        return true
    }

    /**
     * Fields fold in declaration order; hashes 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode(): Int {
        return ((u0_2.w(titleColor) * 31 + u0_2.w(descriptionColor)) * 31 + u0_2.w(dividerColor)) * 31 + u0_2.w(indicatorColor)
    }

    /**
     * The last label, indicatorColor, lacks the informationTable prefix the others carry.
     */
    override fun toString(): String {
        return "InformationTableColors(informationTableTitleColor=" + u0_2.x(titleColor) + ", informationTableDescriptionColor=" +
                u0_2.x(descriptionColor) + ", informationTableDividerColor=" + u0_2.x(dividerColor) + ", indicatorColor=" +
                u0_2.x(indicatorColor) + ")"
    }

}
